/*
 * Stand-in for com.frank.ffmpeg.metadata.FFmpegMediaRetriever: reads a media file's metadata with
 * the machine's ffprobe program.
 */
package com.frank.ffmpeg.metadata;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FFmpegMediaRetriever {
    public static final String METADATA_KEY_DURATION = "duration";
    public static final String METADATA_KEY__BITRATE = "bitrate";
    public static final String METADATA_KEY_FILE_SIZE = "filesize";
    public static final String METADATA_KEY_MIME_TYPE = "mime_type";
    public static final String METADATA_KEY_VIDEO_WIDTH = "video_width";
    public static final String METADATA_KEY_VIDEO_HEIGHT = "video_height";
    public static final String METADATA_KEY_VIDEO_CODEC = "video_codec";
    public static final String METADATA_KEY_VIDEO_ROTATION = "rotate";
    public static final String METADATA_KEY_FRAME_RATE = "framerate";
    public static final String METADATA_KEY_PIXEL_FORMAT = "pixel_format";
    public static final String METADATA_KEY_AUDIO_CODEC = "audio_codec";
    public static final String METADATA_KEY_SAMPLE_RATE = "sample_rate";
    public static final String METADATA_KEY_CHANNEL_COUNT = "channel_count";
    public static final String METADATA_KEY_CHANNEL_LAYOUT = "channel_layout";

    private final Map<String, String> metadata = new HashMap<>();

    /**
     * Probes the file; throws IllegalArgumentException when ffprobe cannot read it.
     */
    public void setDataSource(String path) {
        metadata.clear();
        try {
            // Each call starts an ffprobe process, which must be on the PATH, and waits for it;
            // the library reads the file through its bundled native FFmpeg instead.
            Process process = new ProcessBuilder("ffprobe", "-v", "quiet", "-print_format", "json", "-show_format", "-show_streams", path).start();
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            if (process.waitFor() != 0) {
                throw new IllegalArgumentException("ffprobe cannot read " + path);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            JSONObject format = json.getJSONObject("format");
            if (format.has("duration")) {
                put(METADATA_KEY_DURATION, String.valueOf(Math.round(format.getDouble("duration") * 1000)));
            }
            put(METADATA_KEY__BITRATE, format.optString("bit_rate", null));
            put(METADATA_KEY_FILE_SIZE, format.optString("size", null));
            put(METADATA_KEY_MIME_TYPE, format.optString("format_name", null));
            JSONArray streams = json.optJSONArray("streams");
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                if ("video".equals(stream.optString("codec_type")) && !metadata.containsKey(METADATA_KEY_VIDEO_CODEC)) {
                    put(METADATA_KEY_VIDEO_CODEC, stream.optString("codec_name", null));
                    put(METADATA_KEY_VIDEO_WIDTH, stream.optString("width", null));
                    put(METADATA_KEY_VIDEO_HEIGHT, stream.optString("height", null));
                    put(METADATA_KEY_PIXEL_FORMAT, stream.optString("pix_fmt", null));
                    put(METADATA_KEY_FRAME_RATE, frameRate(stream.optString("avg_frame_rate")));
                    JSONObject tags = stream.optJSONObject("tags");
                    put(METADATA_KEY_VIDEO_ROTATION, tags == null ? null : tags.optString("rotate", null));
                } else if ("audio".equals(stream.optString("codec_type")) && !metadata.containsKey(METADATA_KEY_AUDIO_CODEC)) {
                    put(METADATA_KEY_AUDIO_CODEC, stream.optString("codec_name", null));
                    put(METADATA_KEY_SAMPLE_RATE, stream.optString("sample_rate", null));
                    put(METADATA_KEY_CHANNEL_COUNT, stream.optString("channels", null));
                    put(METADATA_KEY_CHANNEL_LAYOUT, stream.optString("channel_layout", null));
                }
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * "30000/1001" gives "29.97"; null when there is no rate.
     */
    private static String frameRate(String rate) {
        String[] parts = rate.split("/");
        if (parts.length != 2 || Double.parseDouble(parts[1]) == 0) {
            return null;
        }
        return String.format(java.util.Locale.US, "%.2f", Double.parseDouble(parts[0]) / Double.parseDouble(parts[1]));
    }

    private void put(String key, String value) {
        if (value != null) {
            metadata.put(key, value);
        }
    }

    /**
     * The value for a METADATA_KEY_*, null when the file has none.
     */
    public String extractMetadata(String key) {
        return metadata.get(key);
    }

    /**
     * Only clears the values, as the stub holds no native resources for release to free, unlike
     * the library's retriever.
     */
    public void release() {
        metadata.clear();
    }
}
