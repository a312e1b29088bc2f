/*
 * Stand-in for com.frank.ffmpeg.util.FFmpegUtil: builds a command from a template.
 */
package com.frank.ffmpeg.util;

public class FFmpegUtil {
    /**
     * A copy of cmd with input inserted at index and output added at the end.
     */
    public static String[] insert(String[] cmd, int index, String input, String output) {
        String[] result = new String[cmd.length + 2];
        System.arraycopy(cmd, 0, result, 0, index);
        result[index] = input;
        System.arraycopy(cmd, index, result, index + 1, cmd.length - index);
        result[result.length - 1] = output;
        return result;
    }
}
