/*
 * Tests assorted helpers. ShelvesUtil asks the server once and caches the answer in a private
 * field, which the test clears by reflection. AppUtil shows a popup that opens the app's settings
 * screen, and checks phone binding from the stored flag or else from the server. TimeCut cuts
 * dates at the first space and caps view counts.
 */
package com.app.zzqx;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.app.zzqx.util.AppUtil;
import com.app.zzqx.util.ShelvesUtil;
import com.app.zzqx.util.TimeCut;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UtilTest extends AppTest {

    private static List<Boolean> shelves() throws Exception {
        List<Boolean> answers = new ArrayList<>();
        // The answer comes through the callback, so this waits until exactly one has arrived.
        ShelvesUtil.INSTANCE.isShelves(answers::add);
        await(() -> answers.size() == 1);
        return answers;
    }

    @Test
    public void theShelvesCheckAsksOnceAndIsCached() throws Exception {
        // The private mIsShelves field is reached by reflection; setting it to null forces the
        // next check to ask the server again.
        java.lang.reflect.Field cache = ShelvesUtil.class.getDeclaredField("mIsShelves");
        cache.setAccessible(true);
        start(MainActivity.class, new Intent());
        assertEquals(List.of(true), shelves());
        backend.state.getAsJsonObject("version").addProperty("version", "2");
        // Changing the backend version does not change the second answer, and only one
        // check_status request is recorded, so the first result is reused.
        assertEquals(List.of(true), shelves());
        assertEquals(1, backend.calls.stream().filter(call -> call.startsWith("api/upgrade/check_status")).count());

        cache.set(ShelvesUtil.INSTANCE, null);
        // With the cache cleared, the changed version gives false, and a stopped backend gives
        // false too.
        assertEquals(List.of(false), shelves());
        cache.set(ShelvesUtil.INSTANCE, null);
        backend.stop();
        assertEquals(List.of(false), shelves());
    }

    @Test
    public void theSettingsPopupOpensTheAppSettings() {
        MainActivity activity = start(MainActivity.class, new Intent());
        Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.app.zzqx"));
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "AppDetails";
        // Registers a settings activity that can handle the app-details intent for this package,
        // so starting that intent resolves under Robolectric.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(appSettings, settingsApp);
        AppUtil.INSTANCE.showAuthorizationRelatedPup(activity);
        Dialog dialog = awaitDialog();
        findText(dialog.getWindow().getDecorView(), "前往授权").performClick();
        // The labelled button starts the settings intent, read from the application's shadow, and
        // closes the dialog.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theBoundPhoneCheckUsesTheStoredFlagElseAsksTheServer() throws Exception {
        MainActivity activity = start(MainActivity.class, new Intent());
        List<Boolean> answers = new ArrayList<>();
        // Both callbacks append to the same list; the loading popup is shown while the server is
        // asked and hidden once both answers have arrived.
        AppUtil.INSTANCE.isbindPhone(activity, answers::add, answers::add);
        assertTrue(activity.loadingPopup.isShow());
        await(() -> answers.size() == 2);
        assertEquals(List.of(true, true), answers);
        assertFalse(activity.loadingPopup.isShow());
        // The server's answer is stored as isBindPhone 1, after one member/overview request.
        assertEquals(1, SPUtils.getInstance().getInt("isBindPhone"));
        assertEquals("api/member/overview {type=make_center}", backend.calls.get(0));

        AppUtil.INSTANCE.isbindPhone(activity, answers::add);
        // With the flag stored, the answer arrives before the call returns, and no new request is
        // made.
        assertEquals(3, answers.size());
        assertEquals(1, backend.calls.size());

        SPUtils.getInstance().put("isBindPhone", 0);
        backend.state.getAsJsonObject("user").addProperty("is_bind_phone", 0);
        // Storing 0 and setting the backend user to unbound makes the check ask the server again,
        // and the answer is false.
        AppUtil.INSTANCE.isbindPhone(activity, answers::add);
        await(() -> answers.size() == 4);
        assertFalse(answers.get(3));
        assertEquals("armeabi_2", AppUtil.INSTANCE.getCPUABI());
    }

    @Test
    public void textHelpersCutAtTheFirstSpaceAndCapCounts() {
        // cut keeps the text before the first space; text without a space, including the empty
        // string, comes back unchanged.
        assertEquals("2026-11-02", TimeCut.INSTANCE.cut("2026-11-02 09:12"));
        assertEquals("2026", TimeCut.INSTANCE.cut("2026"));
        assertEquals("", TimeCut.INSTANCE.cut(""));
        assertEquals("9999", TimeCut.INSTANCE.viewCountCut("9999"));
        // viewCountCut turns 10000 into "9999+" and null into "0", and returns non-numeric text as
        // it is.
        assertEquals("9999+", TimeCut.INSTANCE.viewCountCut("10000"));
        assertEquals("0", TimeCut.INSTANCE.viewCountCut(null));
        assertEquals("多", TimeCut.INSTANCE.viewCountCut("多"));
    }
}
