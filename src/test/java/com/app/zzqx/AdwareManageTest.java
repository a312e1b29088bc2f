/*
 * Tests AdwareManage against the backend: loading page 2's ads fills its positions, each position
 * becomes a view or a list item, a list holder opens its link in WebActivity, and the data check
 * and random show index keep to their bounds.
 */
package com.app.zzqx;

import android.content.Intent;
import android.widget.LinearLayout;

import com.app.zzqx.bean.AdwareBean;
import com.app.zzqx.bean.ForumHotListBean;
import com.app.zzqx.util.AdwareManage;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AdwareManageTest extends AppTest {

    @Test
    public void adsOfAPageFillThePositionsAndBecomeViewsAndListItems() {
        MainActivity activity = start(MainActivity.class, new Intent());
        AdwareManage manage = new AdwareManage();
        AtomicReference<Map<String, List<AdwareBean>>> got = new AtomicReference<>();
        manage.apiActiveVote("2", got::set);
        // The load answers asynchronously, so the main looper runs until the callback fires.
        await(() -> got.get() != null);
        assertEquals(2, manage.getAdwareInfos().get("2").size());
        // The ad request is the second call the backend records; its type goes out as the
        // floating-point 2.0.
        assertEquals("api/index/getAdvertisement {page=2, type=2.0}", backend.calls.get(1));

        LinearLayout parent = new LinearLayout(activity);
        assertEquals("https://www.example.com/banner", manage.addAdwareType1(activity, parent, "1"));
        assertEquals("https://www.example.com/a", manage.addAdwareType2(activity, parent, "2"));
        // Position 3 has no ad, so it adds no view and returns an empty link; the two children
        // come from positions 1 and 2.
        assertEquals("", manage.addAdwareType4(activity, parent, "3"));
        assertEquals(2, parent.getChildCount());
        assertNotNull(parent.getChildAt(0).findViewById(R.id.image));

        ForumHotListBean one = manage.getForumHotListBeanByAdware("2");
        assertTrue(one.is_adware());
        // Either of position 2's two ads may be picked, so both links are accepted.
        assertTrue(one.getUrl().equals("https://www.example.com/a") || one.getUrl().equals("https://www.example.com/b"));
        assertNull(manage.getForumHotListBeanByAdware("3"));
        assertEquals(2, manage.getForumHotListBeanByAdwareList("2").size());
        assertTrue(manage.getForumHotListBeanByAdwareList("3").isEmpty());
    }

    @Test
    public void listAdsOpenTheirPage() {
        MainActivity activity = start(MainActivity.class, new Intent());
        AdwareManage.ViewHolderAdwareType3 holder = AdwareManage.Companion.getViewHolderAdwareType3(new LinearLayout(activity));
        AdwareBean bean = new AdwareBean();
        bean.setUrl("https://www.example.com/list");
        holder.setBean(bean);
        // Clicking the bound item starts WebActivity with the bean's url as an extra.
        holder.itemView.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/list", web.getStringExtra("url"));
    }

    @Test
    public void dataChecksAndTheShowIndexKeepToTheirBounds() {
        AdwareManage manage = new AdwareManage();
        assertFalse(manage.isAreData("1"));
        // An empty list counts as no data, same as a missing key.
        manage.getAdwareInfos().put("1", List.of());
        assertFalse(manage.isAreData("1"));
        manage.getAdwareInfos().put("1", List.of(new AdwareBean()));
        assertTrue(manage.isAreData("1"));
        // Equal bounds leave one possible index.
        assertEquals(3, manage.getAdwareShowIndex(3, 3));
        // Fifty draws check the random index stays within 0 to 2 inclusive.
        for (int i = 0; i < 50; i++) {
            int index = manage.getAdwareShowIndex(0, 2);
            assertTrue(index >= 0 && index <= 2);
        }
    }
}
