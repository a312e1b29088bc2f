/*
 * Stand-in for the FFmpeg Android library (com.frank.ffmpeg), which no registry serves: runs the
 * command with the machine's ffmpeg program.
 */
package com.frank.ffmpeg;

import java.io.File;

public class FFmpegCmd {
    /**
     * Runs the command (its first word is "ffmpeg") and returns the exit code, -1 when it cannot run.
     */
    public static int executeSync(String[] commands) {
        try {
            Process process = new ProcessBuilder(commands)
                    .redirectErrorStream(true)
                    .redirectOutput(new File(System.getProperty("java.io.tmpdir"), "ffmpeg.log"))
                    .start();
            return process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
