/*
 * Writes a 1 s, 10 fps ffmpeg test pattern of the given size in yuv420p to the app cache,
 * overwriting an earlier clip of that size, and throws when ffmpeg exits non-zero.
 */
package com.app.zzqx;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Short test clips made with the machine's ffmpeg. */
public class VideoFiles {
    public static File make(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip_" + width + "x" + height + ".mp4");
        Process process = new ProcessBuilder("ffmpeg", "-v", "quiet", "-y", "-f", "lavfi", "-i",
                "testsrc=size=" + width + "x" + height + ":rate=10", "-t", "1", "-pix_fmt", "yuv420p", file.getPath()).start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed");
        }
        return file;
    }
}
