/*
 * Checks the splash flow. On a first launch an agreement dialog is shown: agreeing saves the flag,
 * asks for upgrade status and ads, and starts AdwareActivity with the deep link's page values.
 * Declining saves false and finishes without starting anything. Once agreement is stored and no
 * launch ad exists, MainActivity opens instead. While MainActivity is already running, the deep
 * link is routed straight to its screen.
 */
package com.app.zzqx;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {
    /**
     * The link's query holds pageType 3, id 9 and idType 2, which later show up as extras on the
     * next screen.
     */
    private static final Intent DEEP_LINK = new Intent(Intent.ACTION_VIEW, Uri.parse("zzqx://open?pageType=3&id=9&idType=2"));

    @Test
    public void agreeingOpensTheLaunchAdWithTheDeepLink() {
        // Passes a copy of the shared intent, so no test changes the static one.
        SplashActivity splash = start(SplashActivity.class, new Intent(DEEP_LINK));
        Dialog agreement = awaitDialog();
        agreement.findViewById(R.id.tv_agree).performClick();

        Intent next = awaitStarted(splash);
        assertEquals(AdwareActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("json").contains("files/ads/launch.png"));
        assertEquals("3", next.getStringExtra("pageType"));
        assertEquals("9", next.getStringExtra("id"));
        assertEquals("2", next.getStringExtra("idType"));
        assertTrue(SPUtils.getInstance().getBoolean("isAgreement"));
        assertTrue(splash.isFinishing());
        assertTrue(backend.calls.contains("api/upgrade/check_status {type=android}"));
        assertTrue(backend.calls.contains("api/index/getAdvertisement {page=1.0, type=2.0}"));
    }

    @Test
    public void decliningFinishesAndIsSaved() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        awaitDialog().findViewById(R.id.tv_disagree).performClick();

        await(splash::isFinishing);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(SPUtils.getInstance().contains("isAgreement"));
        // contains plus a default of true shows that false was actually written, not merely left
        // unset.
        assertFalse(SPUtils.getInstance().getBoolean("isAgreement", true));
    }

    @Test
    public void withoutAdsMainActivityOpens() {
        // Storing agreement skips the dialog, and removing the backend's ads entry "1" leaves no
        // launch ad to show.
        SPUtils.getInstance().put("isAgreement", true);
        backend.state.getAsJsonObject("ads").remove("1");
        SplashActivity splash = start(SplashActivity.class, new Intent(DEEP_LINK));

        Intent next = awaitStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getStringExtra("id"));
    }

    @Test
    public void withMainActivityOpenTheDeepLinkIsRouted() {
        SPUtils.getInstance().put("isAgreement", true);
        // With MainActivity already started, pageType 3 goes straight to VoteDetailsActivity with
        // target_id 9.
        start(MainActivity.class, new Intent());
        SplashActivity splash = start(SplashActivity.class, new Intent(DEEP_LINK));

        Intent next = awaitStarted(splash);
        assertEquals(VoteDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getStringExtra("target_id"));
        assertTrue(splash.isFinishing());
    }
}
