/*
 * Wraps JPush setup and exposes the device's JPush registration ID as a property.
 */
package com.app.zzqx.util.push

import android.app.Application

import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.Utils

object JPushMessageUtil {
    fun jpushInit(application: Application, isDebug: Boolean) {
        //极光推送
        JPushInterface.setDebugMode(isDebug)  // 按 isDebug 设置是否开启日志
        JPushInterface.init(application)     // 初始化 JPush
    }

    /**
     * Queried again on every read through Utils.getApp(), so callers need no Application
     * reference.
     */
    val registrantionId: String
        get() = JPushInterface.getRegistrationID(Utils.getApp())
}
