package com.app.zzqx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.zzqx.backend.BackendServer;
import com.app.zzqx.util.ShelvesUtil;
import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in the app's host with the backend stand-in, the settings pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer backend;
    /** The running backend, for the message of a wait that times out. */
    private static BackendServer current;

    @Before
    public void startBackend() throws Exception {
        // utilcode keeps earlier tests' preferences and (never destroyed) activities in statics
        SPUtils.getInstance().clear(true);
        Class<?> lifecycle = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl");
        Field instance = lifecycle.getDeclaredField("INSTANCE");
        Field activities = lifecycle.getDeclaredField("mActivityList");
        instance.setAccessible(true);
        activities.setAccessible(true);
        ((List<?>) activities.get(instance.get(null))).clear();
        // the shelves answer is cached for the process
        Field shelves = ShelvesUtil.class.getDeclaredField("mIsShelves");
        shelves.setAccessible(true);
        shelves.set(ShelvesUtil.INSTANCE, null);
        backend = current = new BackendServer();
        System.setProperty("zzqx.apiBase", backend.apiBase());
        System.setProperty("zzqx.videoUploadUrl", backend.root() + BackendServer.VIDEO_UPLOAD_PATH);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper, a frame at a time, until the condition holds; 20 s at most. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 800; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("not reached; backend calls " + current.calls);
    }

    public static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static Dialog awaitDialog() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The text of the latest toast (ToastUtils shows it in a view of its own). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** The view showing exactly this text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
