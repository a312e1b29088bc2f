/*
 * Info-level logging with a default tag; a null message is logged as the text null.
 */
package com.app.zzqx.util.klog;

import android.util.Log;

/**
 * 日志输出，tag 缺省为 KLog
 */
public class KLog {
    private static final String TAG = "KLog";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
