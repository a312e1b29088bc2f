/*
 * Drives the app under Robolectric from a deep link into SplashActivity, then follows at most six
 * further screen hops. Each hop idles the main looper until the current screen starts another
 * activity, answering the agreement popup and the ad's skip button along the way, and open builds
 * the next screen. Backend addresses come from BackendServer through the system properties that
 * AppSettings reads.
 */
package com.app.zzqx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.app.zzqx.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, against the backend stand-in: SplashActivity opens
 * from a deep link and each screen that opens after it is printed.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer();
        // These must be set before SplashActivity is built, because AppSettings reads the
        // properties again on each request.
        System.setProperty("zzqx.apiBase", backend.apiBase());
        System.setProperty("zzqx.videoUploadUrl", backend.root() + BackendServer.VIDEO_UPLOAD_PATH);
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("zzqx://open?pageType=2&id=5&idType=1"));
        Activity screen = open(deepLink.setClass(org.robolectric.RuntimeEnvironment.getApplication(), SplashActivity.class));
        for (int step = 0; step < 6 && screen != null; step++) {
            Intent next = null;
            // Up to 200 rounds of looper idling plus a 50 ms sleep, about 10 s in all, wait for
            // the screen to start another activity; the sleep gives network threads time to
            // deliver their responses.
            for (int i = 0; i < 200 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (next == null && dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_agree) != null) {
                    System.out.println("  agreement popup shown; the user taps 同意");
                    dialog.findViewById(R.id.tv_agree).performClick();
                }
                // At round 20, roughly 1 s in, skip is tapped on the ad screen so the chain moves
                // on to MainActivity.
                if (next == null && screen instanceof AdwareActivity && i == 20) {
                    System.out.println("  the user taps 跳过");
                    screen.findViewById(R.id.tv_skip).performClick();
                }
                Thread.sleep(50);
            }
            // If no activity has started after all rounds, screen becomes null and the outer loop
            // ends.
            screen = next == null ? null : open(next);
        }
        System.out.println("backend calls: " + backend.calls);
        backend.stop();
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's explicit component, and setup() takes the activity
        // through create, start and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("screen opened: " + type.getSimpleName() + " " + intent.getExtras());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
