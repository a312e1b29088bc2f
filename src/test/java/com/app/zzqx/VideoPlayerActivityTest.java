/*
 * Plays a clip URL through VideoPlayerActivity, with a 5 s duration registered for it in
 * Robolectric's ShadowMediaPlayer. It checks the title, the attached controller, and pause and
 * resume across the activity lifecycle. It then checks that the first back press only leaves full
 * screen and a second one finishes the activity. findChild, a depth-first search of a view tree,
 * is also used by VideoEditorActivityTest.
 */
package com.app.zzqx;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

import static org.junit.Assert.*;

public class VideoPlayerActivityTest extends AppTest {

    @Test
    public void playsWithControllerAndTitleAndBackLeavesFullScreenFirst() throws Exception {
        String url = backend.root() + "files/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Intent intent = new Intent().putExtra("videoUrl", url).putExtra("title", "宣传片");
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)).setup();
        VideoPlayerActivity player = controller.get();
        await(() -> player.videoView.isPlaying());

        assertEquals("宣传片", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(findChild(player.videoView, StandardVideoController.class));
        controller.pause();
        assertEquals(VideoView.STATE_PAUSED, player.videoView.getCurrentPlayState());
        controller.resume();
        await(() -> player.videoView.isPlaying());

        Thread.sleep(650);
        player.ivRight.performClick();
        assertTrue(player.videoView.isFullScreen());
        player.onBackPressed();
        assertFalse(player.videoView.isFullScreen());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    /**
     * Returns the view itself when it matches, otherwise the first match found child by child in
     * depth-first order, and null when there is none. A view that is not a ViewGroup ends the loop
     * at once, because the instanceof check sits in the loop condition.
     */
    static <T> T findChild(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = findChild(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
