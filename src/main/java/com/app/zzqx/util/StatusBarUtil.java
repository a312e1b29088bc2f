/*
 * Two status bar helpers for an activity: one paints a solid bar colour on its window, the other
 * turns utilcode's light mode off for the bar.
 */
package com.app.zzqx.util;

import android.app.Activity;

import com.blankj.utilcode.util.BarUtils;

public class StatusBarUtil {
    /**
     * 设置不透明的状态栏颜色
     */
    public static void setColorNoTranslucent(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * 状态栏浅色图标，用在深色背景上
     */
    public static void setDarkMode(Activity activity) {
        BarUtils.setStatusBarLightMode(activity, false);
    }
}
