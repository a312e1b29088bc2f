/*
 * Stand-in for JPush's JPushMessageReceiver: turns the push broadcasts into callbacks.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        switch (action) {
            case JPushInterface.ACTION_REGISTRATION:
                onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
                break;
            case JPushInterface.ACTION_CONNECTION:
                onConnected(context, intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false));
                break;
            case JPushInterface.ACTION_MESSAGE_RECEIVED:
                // Only the text, sender and id are filled; the SDK's message also carries a title
                // and extras.
                CustomMessage customMessage = new CustomMessage();
                customMessage.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
                customMessage.senderId = intent.getStringExtra(JPushInterface.EXTRA_SENDER_ID);
                customMessage.messageId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
                onMessage(context, customMessage);
                break;
            case JPushInterface.ACTION_NOTIFICATION_OPENED:
                NotificationMessage notificationMessage = new NotificationMessage();
                notificationMessage.msgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
                notificationMessage.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                notificationMessage.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
                onNotifyMessageOpened(context, notificationMessage);
                break;
            case JPushInterface.ACTION_NOTIFICATION_CLICK_ACTION:
                onMultiActionClicked(context, intent);
                break;
            // Other actions are dropped; the SDK's receiver also has callbacks this stub never
            // calls, such as notification arrival and tag or alias results.
            default:
                break;
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }
}
