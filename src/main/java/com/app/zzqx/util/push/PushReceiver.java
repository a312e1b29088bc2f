/*
 * Handles JPush SDK callbacks. Registration and connection events are only logged, and custom
 * messages are logged with their fields read into locals. Tapping a notification starts the app
 * through SplashActivity, but only when MainActivity is not already in the activity stack. Clicks
 * on notification action buttons are only logged.
 */
package com.app.zzqx.util.push;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.app.zzqx.MainActivity;
import com.app.zzqx.SplashActivity;
import com.app.zzqx.util.klog.KLog;
import com.blankj.utilcode.util.ActivityUtils;

public class PushReceiver extends JPushMessageReceiver {
    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        KLog.i( "mlzh", "PushReceiver==PushReceiver=====" + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);
        // The registration id comes from the shared JPushMessageUtil singleton rather than from
        // this callback's arguments, so the log shows whatever that helper holds when the
        // connection changes.
        KLog.i("mlzh", "onConnected===RegistrantionId====" + JPushMessageUtil.INSTANCE.getRegistrantionId());

    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        KLog.i( "mlzh", "onMessage==PushReceiver=====" + customMessage.toString());
        //推送的内容
        String message = customMessage.message;
        //消息senderId
        String senderId = customMessage.senderId;
        //获取消息的messageId
        String messageId = customMessage.messageId;
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        KLog.i( "mlzh", "onNotifyMessageOpened===PushReceiver====" + notificationMessage.toString());
        try {
            // If MainActivity is already running, nothing is started and the user stays on the
            // current screen. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not
            // an Activity. Any Throwable thrown by the stack check or by the launch is caught
            // here.
            if (!ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        KLog.i( "mlzh", "onMultiActionClicked===PushReceiver====" + intent);
    }
}
