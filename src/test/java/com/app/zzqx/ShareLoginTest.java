/*
 * Drives the QQ and WeChat helpers with no real apps installed. QQ login starts the QQ package for
 * a result, and a fake login response fed back through onActivityResultData is expected to log the
 * unionid answer and then the user-info answer under "mlzh". A QQ web-page share puts title,
 * summary, target and image on the started intent, and a ret of 0 coming back shows a toast.
 * WeChat login and share both toast that the app is missing, but the share first requests its
 * thumbnail from the backend.
 */
package com.app.zzqx;

import android.app.Activity;
import android.content.Intent;

import com.app.zzqx.qqapi.QQUtils;
import com.app.zzqx.wxapi.WXUtils;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareLoginTest extends AppTest {

    @Test
    public void qqLoginGoesFromTokenToUnionIdToUserInfo() {
        MainActivity activity = start(MainActivity.class, new Intent());
        // Each QQ test registers with the activity before calling login or share.
        QQUtils.INSTANCE.regToQq(activity);
        QQUtils.INSTANCE.login();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Tencent.REQUEST_LOGIN, login.requestCode);
        assertEquals(Tencent.QQ_PACKAGE, login.intent.getPackage());

        // The response carries the openid OPEN7; the logged unionid and user-info body are
        // expected to echo that same openid.
        Intent answer = new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"openid\":\"OPEN7\",\"expires_in\":\"7776000\",\"access_token\":\"TOKEN\"}");
        QQUtils.INSTANCE.onActivityResultData(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, answer);
        assertTrue(ShadowLog.getLogsForTag("mlzh").stream().anyMatch(log ->
                log.msg.startsWith("unionId onComplete=======") && log.msg.contains("\"unionid\":\"UID_OPEN7\"")));
        assertTrue(ShadowLog.getLogsForTag("mlzh").stream().anyMatch(log ->
                log.msg.equals("userInfo onComplete======={\"ret\":0,\"openid\":\"OPEN7\"}")));
    }

    @Test
    public void qqShareHandsTheBundleToQqAndToastsItsAnswer() {
        MainActivity activity = start(MainActivity.class, new Intent());
        QQUtils.INSTANCE.regToQq(activity);
        QQUtils.INSTANCE.shareWebPage(0, "https://www.example.com/p/1", "标题", "摘要", "https://www.example.com/t.png");
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The share intent carries req_type 1 and the four strings exactly as passed to
        // shareWebPage.
        assertEquals(1, share.getIntExtra("req_type", 0));
        assertEquals("标题", share.getStringExtra("title"));
        assertEquals("摘要", share.getStringExtra("summary"));
        assertEquals("https://www.example.com/p/1", share.getStringExtra("targetUrl"));
        assertEquals("https://www.example.com/t.png", share.getStringExtra("imageUrl"));

        // A share result with ret 0 is expected to toast the success text.
        QQUtils.INSTANCE.onActivityResultData(Tencent.REQUEST_QQ_SHARE, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"ret\":0}"));
        assertEquals("分享成功", toast());
    }

    @Test
    public void weChatShareLoadsItsThumbnailAndLoginAndShareSayWhenWeChatIsMissing() {
        start(MainActivity.class, new Intent());
        WXUtils.INSTANCE.login();
        assertEquals("您还没有下载微信", toast());
        // Clears the login toast, so the awaited toast can only come from the share.
        ShadowToast.reset();
        WXUtils.INSTANCE.shareWebPage(1, "https://www.example.com/p/1", "标题", "摘要", backend.root() + "files/ads/launch.png");
        // The toast is awaited because the share fetches its thumbnail from the backend first, and
        // that request is then checked.
        await(() -> "您还没有下载微信".equals(toast()));
        assertTrue(backend.calls.contains("files/ads/launch.png"));
    }
}
