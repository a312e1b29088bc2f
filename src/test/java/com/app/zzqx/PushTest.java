/*
 * Exercises the JPush wiring through real broadcasts and the "mlzh" log tag. After startup work is
 * idled, the registration id has to appear in both the receiver log and the connection log. A
 * custom-message broadcast is logged with its id and text. An opened-notification broadcast starts
 * SplashActivity in a new task, but only while no MainActivity is running. The second test checks
 * that an unrelated system broadcast makes the app's receiver start the JPush service.
 */
package com.app.zzqx;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.app.zzqx.util.push.JPushMessageUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static boolean logged(String message) {
        // Matches whole messages only, among the logs under the "mlzh" tag.
        return ShadowLog.getLogsForTag("mlzh").stream().anyMatch(log -> log.msg.equals(message));
    }

    private void push(String action) {
        // Limits the broadcast to the app's own package, and idles the main looper so receivers
        // have run before the caller asserts.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "停水通知").putExtra(JPushInterface.EXTRA_MSG_ID, "m1"));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theAppRegistersAndAnOpenedNotificationStartsTheSplash() {
        // Idles first so the startup registration has run and logged.
        shadowOf(getMainLooper()).idle();
        String id = JPushMessageUtil.INSTANCE.getRegistrantionId();
        assertEquals(19, id.length());
        assertTrue(logged("PushReceiver==PushReceiver=====" + id));
        assertTrue(logged("onConnected===RegistrantionId====" + id));
        push(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // senderId prints as null because no sender extra is put on the broadcast.
        assertTrue(logged("onMessage==PushReceiver=====CustomMessage{messageId='m1', senderId='null', message='停水通知'}"));

        push(JPushInterface.ACTION_NOTIFICATION_OPENED);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The start comes from the application rather than an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Once MainActivity is running, the same opened-notification broadcast starts nothing.
        start(MainActivity.class, new Intent());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anyBroadcastToTheAppReceiverStartsThePushService() {
        // This broadcast carries no JPush action and no package, yet the started service is
        // expected to be PushService.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(getMainLooper()).idle();
        assertEquals(new ComponentName(app, PushService.class), shadowOf(app).getNextStartedService().getComponent());
    }
}
