/*
 * Receives whatever broadcast it is registered for, logs it, and starts the JPush SDK's
 * PushService so that the push connection is brought up again.
 */
package com.app.zzqx.util.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.zzqx.util.klog.KLog;

public class AppBoardcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        KLog.i("mlzh", "AppBoardcastReceiver========onReceive");
        Intent service = new Intent(context, cn.jpush.android.service.PushService.class);
        context.startService(service);
    }
}
