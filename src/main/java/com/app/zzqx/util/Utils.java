/*
 * Static helpers shared across the app: a tap throttle keyed on one static timestamp, uri to path
 * conversion, a lazily built shared HTTP client, reads of the stored login and phone-binding
 * values, and a time-based sign built from getSecondTimestamp and getSign.
 */
package com.app.zzqx.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class Utils {
    /**
     * 两次点击的最短间隔
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Time of the last accepted tap; it starts at 0, so the first call passes.
     */
    private static long lastClickTime;
    /**
     * Joined to the second before hashing; index/attestation checks the same sign.
     */
    private static final String SIGN_KEY = "zzqx";
    private static OkHttpClient okHttpClient;

    /**
     * True when the tap may go through, false for a repeat within 500 ms.
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        // Rejected taps leave lastClickTime alone: taps at 1000, 1300 and 1600 ms give true,
        // false, true, since 1600 is 600 ms after the last accepted one.
        if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = curClickTime;
        return true;
    }

    /**
     * file: and content: uris both give a readable file path; content is copied when needed.
     */
    public static String getPathByUri(Context context, Uri uri) {
        File file = UriUtils.uri2File(uri);
        // Null when utilcode cannot turn the uri into a file.
        return file == null ? null : file.getAbsolutePath();
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        // Built once under the class lock, then the same client serves every caller.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public static String getToken(Activity activity) {
        return SPUtils.getInstance().getString("token");
    }

    public static String getUserid(Activity activity) {
        return SPUtils.getInstance().getString("userid");
    }

    /**
     * 1 = 已绑定手机号
     */
    public static int getIsBindPhone(Activity activity) {
        return SPUtils.getInstance().getInt("isBindPhone", 0);
    }

    public static int getSecondTimestamp(Date date) {
        // Integer division drops the milliseconds: 1500 ms gives 1.
        return (int) (date.getTime() / 1000);
    }

    public static String getSign(int second) {
        // The second is joined to the key as text, so for 100 the MD5 of the text 100 plus the key
        // is taken, returned as lowercase hex.
        return EncryptUtils.encryptMD5ToString(second + SIGN_KEY).toLowerCase();
    }
}
