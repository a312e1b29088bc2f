/*
 * Drives the comment bar view under Robolectric and reads back what its child views show. The
 * first test builds the bar from an attribute set, feeds counts and flags through its setters, and
 * checks visibility, text and the drawable resource ids. The second test clicks the child layouts
 * and collects each listener's value in one list. It also checks that a tap on the content area
 * goes to login until a user id is stored, and after that opens a popup whose send button hands on
 * the typed text. The third test checks that the count tap scrolls a scroll view down to a target
 * view placed 3000 pixels below its top.
 */
package com.app.zzqx;

import android.app.Dialog;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.app.zzqx.view.CommentView;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CommentViewTest extends AppTest {

    /**
     * Reads the resource id that the child ImageView's drawable was created from, through its
     * Robolectric shadow, so assertions compare R.mipmap ids rather than bitmaps.
     */
    private static int icon(CommentView view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(CommentView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void attributesHideSectionsAndCountsAndIconsShowTheState() {
        MainActivity activity = start(MainActivity.class, new Intent());
        // The flags are passed as the strings "false", as an inflated layout would pass them; the
        // number and collect sections get no attribute and are expected to stay visible.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.showShare, "false").addAttribute(R.attr.showGive, "false").build();
        CommentView bar = new CommentView(activity, attrs);
        assertEquals(View.GONE, bar.findViewById(R.id.ll_comments_share).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.ll_comments_give).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.ll_comments_number).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.ll_comments_uncollect).getVisibility());
        // Before any count is set the number text is empty, and both icons show their unset art.
        assertEquals("", text(bar, R.id.tv_comments_number));
        assertEquals(R.mipmap.uncollect, icon(bar, R.id.iv_comments_uncollect));
        assertEquals(R.mipmap.dianzan_0, icon(bar, R.id.iv_comments_give));

        // The cap starts above 999: 999 is shown as is, and 1000 becomes "999+".
        bar.setAttribute(999, null);
        assertEquals("999", text(bar, R.id.tv_comments_number));
        bar.setAttribute(1000, null);
        assertEquals("999+", text(bar, R.id.tv_comments_number));
        // A single call sets the like count text and, with true, switches the icon from dianzan_0
        // to dianzan_1.
        bar.setGiveNumber(42, true);
        assertEquals("42", text(bar, R.id.tv_comments_give));
        assertEquals(R.mipmap.dianzan_1, icon(bar, R.id.iv_comments_give));
        bar.setCollection(true);
        assertEquals(R.mipmap.collect, icon(bar, R.id.iv_comments_uncollect));
    }

    @Test
    public void tapsReportTheStateAndTheCommentPopupHandsOnTheText() throws Exception {
        MainActivity activity = start(MainActivity.class, new Intent());
        CommentView bar = new CommentView(activity);
        List<Object> reported = new ArrayList<>();
        // All four listeners append to the same list, so the entries keep the order of the taps
        // and the confirm text comes fourth.
        bar.setOnCollectionCall(reported::add);
        bar.setOnClickGive(reported::add);
        bar.setOnClickShare(reported::add);
        bar.setOnConfirm(reported::add);
        bar.setCollection(true);
        bar.findViewById(R.id.ll_comments_uncollect).performClick();
        bar.findViewById(R.id.ll_comments_give).performClick();
        bar.findViewById(R.id.ll_comments_share).performClick();
        // With collection set to true, the collect, like and share taps report true, false and
        // true in that order.
        assertEquals(List.of(true, false, true), reported);

        // No "userid" is stored yet, so the content tap starts LoginActivity for a result instead
        // of opening the popup.
        bar.findViewById(R.id.ll_comments_content).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(33333, shadowOf(activity).getResultCode());

        SPUtils.getInstance().put("userid", "7");
        // Lets 650 ms of real time pass between the two taps on the same content view.
        Thread.sleep(650);
        bar.findViewById(R.id.ll_comments_content).performClick();
        Dialog popup = awaitDialog();
        EditText input = popup.findViewById(R.id.et_comment);
        assertEquals("快来发表你的观点", input.getHint().toString());
        input.setText("说得好");
        // Send passes the typed text to the confirm listener, as entry 3 after the three tap
        // reports, and closes the popup.
        popup.findViewById(R.id.tv_send).performClick();
        assertEquals("说得好", reported.get(3));
        assertFalse(popup.isShowing());
    }

    @Test
    public void theCountJumpsToTheComments() {
        MainActivity activity = start(MainActivity.class, new Intent());
        NestedScrollView scroll = new NestedScrollView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // A 3000-pixel spacer sits above the target view, so the target's top lies at scroll
        // offset 3000.
        content.addView(new View(activity), new LinearLayout.LayoutParams(100, 3000));
        View comments = new View(activity);
        content.addView(comments, new LinearLayout.LayoutParams(100, 3000));
        scroll.addView(content);
        activity.setContentView(scroll);
        CommentView bar = new CommentView(activity);
        // Binds the scroll view and the view to jump to; the count tap then has to end with
        // scrollY at 3000, which is awaited rather than read at once.
        bar.setNestedScrollView(scroll, comments);
        bar.findViewById(R.id.ll_comments_number).performClick();
        await(() -> scroll.getScrollY() == 3000);
    }
}
