/*
 * Checks VideoEditorActivity under Robolectric. Its player carries a StandardVideoController and
 * stays idle until the crop bar learns a clip's duration, after which playback has begun. Dragging
 * the bar's handles then changes the selected span and the time label. The drag helper feeds the
 * bar one down, one move and one up touch, all with the same timestamp. A second test only checks
 * that TestActivity and its nested VideoEditActivity show their layouts.
 */
package com.app.zzqx;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.app.zzqx.view.VideoCropSeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

import static org.junit.Assert.*;

public class VideoEditorActivityTest extends AppTest {
    private static final String SAMPLE = "/storage/emulated/0/Movies/b8db23becc7345e94dcf9fad09dcec94/b8db23becc7345e94dcf9fad09dcec94.mp4";

    private static void drag(VideoCropSeekBar bar, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // All three events share one time and y = 10, and only x changes, so the bar sees a plain
        // horizontal drag from fromX to toX.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void theCropBarShowsTheSelectionAndThePlayerStartsOnceTheDurationIsKnown() throws Exception {
        // Registers a 10 s duration for SAMPLE with ShadowMediaPlayer, so a player given that path
        // can prepare without an error.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SAMPLE), new ShadowMediaPlayer.MediaInfo(10000, 0));
        VideoEditorActivity editor = start(VideoEditorActivity.class, new Intent());
        VideoView player = editor.findViewById(R.id.player);
        VideoCropSeekBar bar = editor.findViewById(R.id.v_seekbar);
        TextView time = editor.findViewById(R.id.v_time);
        assertNotNull(VideoPlayerActivityTest.findChild(player, StandardVideoController.class));
        assertEquals(VideoView.STATE_IDLE, player.getCurrentPlayState());

        bar.setVideoUri(VideoFiles.make(320, 240).getPath());
        // The clip made here lasts 1 s, so the bar's duration reaches 1000 ms once loaded, and the
        // right handle starts at that full length.
        await(() -> bar.getDuration() == 1000);
        assertNotEquals(VideoView.STATE_IDLE, player.getCurrentPlayState());
        assertEquals(1000, bar.getRightSlideSecond());

        // Dragging from the right edge to the middle moves the right handle to about half the
        // clip: 1000 ms × 0.5 = 500 ms, allowed 30 ms either way.
        drag(bar, bar.getWidth(), bar.getWidth() / 2f);
        assertEquals(0, bar.getLeftSlideSecond());
        assertEquals(500, bar.getRightSlideSecond(), 30);
        // The label shows whole seconds: the 500 ms span reads "0 s", and dragging back to the
        // right edge restores the full 1000 ms, which reads "1 s".
        assertEquals("已选取0 s", time.getText().toString());
        drag(bar, bar.getWidth(), bar.getWidth());
        assertEquals("已选取1 s", time.getText().toString());
    }

    @Test
    public void testScreensShowTheLoadingPageAndTheEditLayout() {
        TestActivity test = start(TestActivity.class, new Intent());
        assertTrue(test.findViewById(R.id.tv_loading).isShown());
        TestActivity.VideoEditActivity edit = start(TestActivity.VideoEditActivity.class, new Intent());
        assertTrue(edit.findViewById(R.id.v_seekbar).isShown());
    }
}
