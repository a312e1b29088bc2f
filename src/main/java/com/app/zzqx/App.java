/*
 * Application start-up runs in a fixed order: Utils gets the app first, the Google emoji provider
 * is installed, JPush starts with a debug flag taken from FLAG_DEBUGGABLE, and WeChat registration
 * runs last.
 */
package com.app.zzqx;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.app.zzqx.util.push.JPushMessageUtil;
import com.app.zzqx.wxapi.WXUtils;
import com.blankj.utilcode.util.Utils;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        EmojiManager.install(new GoogleEmojiProvider());
        JPushMessageUtil.INSTANCE.jpushInit(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WXUtils.INSTANCE.regToWx();
    }
}
