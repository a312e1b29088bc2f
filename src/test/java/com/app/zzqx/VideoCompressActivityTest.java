/*
 * Drives VideoCompressActivity under Robolectric with clips from VideoFiles and checks the path it
 * hands back. It also calls VideoUtil's resolution, metadata and transform methods directly, on
 * both real clips and missing paths. The compress helper starts the activity with the clip's path
 * in the "path" extra, waits until it finishes, and returns the "data" extra of its result intent.
 */
package com.app.zzqx;

import android.app.Activity;
import android.content.Intent;

import com.app.zzqx.bean.VideoEt;
import com.app.zzqx.util.AppPathUtils;
import com.app.zzqx.util.VideoUtil;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VideoCompressActivityTest extends AppTest {

    private String compress(File video) {
        VideoCompressActivity activity = start(VideoCompressActivity.class, new Intent().putExtra("path", video.getPath()));
        // The result code and intent are read only after the activity has finished itself; before
        // that they would not be set yet.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("data");
    }

    @Test
    public void wideVideosAreTranscodedToANewFile() throws Exception {
        for (int[] size : new int[][]{{1920, 1080}, {1280, 720}}) {
            String result = compress(VideoFiles.make(size[0], size[1]));
            assertTrue(result, result.startsWith(AppPathUtils.INSTANCE.getVideoPath() + "transform_"));
            VideoEt info = VideoUtil.INSTANCE.getVideoResolution(result);
            // The expected width is the source width divided by how many whole times 480 fits in
            // the height. 1920x1080 gives 1080/480 = 2, so 960; 1280x720 gives 720/480 = 1, so
            // 1280. Math.max keeps the divisor at least 1.
            assertEquals(size[0] / Math.max(1, size[1] / 480), info.getWidth(), 0);
        }
    }

    @Test
    public void videosUpTo720PxWideKeepTheirPath() throws Exception {
        File video = VideoFiles.make(720, 480);
        assertEquals(video.getPath(), compress(video));
        assertEquals(-1, VideoUtil.INSTANCE.transformVideo("/no/such.mp4", "/tmp/out.mp4"));
    }

    @Test
    public void videoInfoIsReadFromTheFile() throws Exception {
        File video = VideoFiles.make(320, 240);
        VideoEt info = VideoUtil.INSTANCE.getVideoResolution(video.getPath());
        assertEquals(320f, info.getWidth(), 0);
        assertEquals(240f, info.getHeight(), 0);
        assertEquals("h264", info.getCodec());
        // VideoFiles clips last 1 s at 10 fps, hence a duration of "1000" ms and a frame rate of
        // "10.00".
        assertEquals("1000", info.getDuration());
        assertEquals("10.00", info.getFrameRate());

        String text = VideoUtil.INSTANCE.retrieveMediaMetadata(video.getPath());
        // startsWith leaves room for any fields printed after pixelFormat.
        assertTrue(text, text.startsWith("duration:1000\nvideoCodec:h264\nresolution:320 x 240\nframeRate:10.00\npixelFormat:yuv420p"));
    }

    @Test
    public void unreadableVideosGiveDefaults() {
        assertEquals(new VideoEt(), VideoUtil.INSTANCE.getVideoResolution("/no/such.mp4"));
        assertEquals("", VideoUtil.INSTANCE.retrieveMediaMetadata("/no/such.mp4"));
        assertEquals("", VideoUtil.INSTANCE.retrieveMediaMetadata(""));
    }
}
