/*
 * Checks how SharePageUtil.toPageByType maps a pageType/id/idType map to a screen and its extras,
 * with null meaning nothing was started. It also checks that MainActivity routes the same keys
 * when they arrive as start extras. AdwareActivity is shown to load its ad image from the JSON
 * extra, open the ad URL on tap, and on skip pass the page extras on to MainActivity and finish.
 */
package com.app.zzqx;

import android.app.Activity;
import android.content.Intent;

import com.app.zzqx.util.SharePageUtil;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SharePageUtilTest extends AppTest {

    private Intent route(String pageType, String id, String idType) {
        // Each call starts a fresh MainActivity, so the next started intent read from its shadow
        // belongs to this route alone.
        Activity activity = start(MainActivity.class, new Intent());
        Map<String, String> map = new HashMap<>();
        map.put("pageType", pageType);
        map.put("id", id);
        map.put("idType", idType);
        map.put("url", "https://www.example.com/page");
        map.put("title", "标题");
        SharePageUtil.INSTANCE.toPageByType(activity, map);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, Class<?> screen, String extra, String value) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
    }

    @Test
    public void eachPageTypeOpensItsScreen() {
        // pageType 1 opens the post detail only with idType 2; with idType 1 nothing starts.
        assertOpens(route("1", "7", "2"), BBSDetailsActivity.class, "posts_id", "7");
        assertNull(route("1", "7", "1"));
        // pageType 2 opens the vote list with vote_id, and 3 opens the vote detail with target_id.
        assertOpens(route("2", "8", null), VoteListActivity.class, "vote_id", "8");
        assertOpens(route("3", "9", null), VoteDetailsActivity.class, "target_id", "9");
        Intent web = route("4", null, null);
        assertOpens(web, WebActivity.class, "url", "https://www.example.com/page");
        assertEquals("标题", web.getStringExtra("title"));
        // An unknown pageType, and a map with every value null, both start nothing.
        assertNull(route("5", "1", "2"));
        assertNull(route(null, null, null));
    }

    @Test
    public void mainActivityRoutesTheExtrasItGets() {
        Intent intent = new Intent().putExtra("pageType", "1").putExtra("id", "7").putExtra("idType", "2");
        MainActivity main = start(MainActivity.class, intent);
        assertOpens(shadowOf(main).getNextStartedActivity(), BBSDetailsActivity.class, "posts_id", "7");
    }

    @Test
    public void adwareActivityShowsTheAdOpensItAndSkipsToMain() {
        // A one-item ad array: its image path points at the backend, and url is where a tap on the
        // ad leads.
        String json = "[{\"path_value\":\"" + backend.root() + "files/ads/launch.png\",\"url\":\"https://www.example.com/ad\"}]";
        Intent intent = new Intent().putExtra("json", json).putExtra("pageType", "2").putExtra("id", "5").putExtra("idType", "");
        AdwareActivity adware = start(AdwareActivity.class, intent);
        await(() -> backend.calls.contains("files/ads/launch.png"));

        adware.findViewById(R.id.iv_adware).performClick();
        assertOpens(shadowOf(adware).getNextStartedActivity(), WebActivity.class, "url", "https://www.example.com/ad");
        adware.findViewById(R.id.tv_skip).performClick();
        Intent main = shadowOf(adware).getNextStartedActivity();
        // Skip starts MainActivity with the pageType and id taken from the start intent, then
        // finishes the ad screen.
        assertOpens(main, MainActivity.class, "pageType", "2");
        assertEquals("5", main.getStringExtra("id"));
        assertTrue(adware.isFinishing());
    }
}
