/*
 * Stand-in for RichText (com.zzhoujay.richtext), which no registry serves: only the image cache
 * folder that this app sets up and releases.
 */
package com.zzhoujay.richtext;

import android.content.Context;

import java.io.File;

public class RichText {
    private static File cacheDir;

    /**
     * Creates the cache folder for rich-text images under the app's cache.
     */
    public static void initCacheDir(Context context) {
        cacheDir = new File(context.getCacheDir(), "richText");
        cacheDir.mkdirs();
    }

    /**
     * Empties the cache folder.
     */
    public static void recycle() {
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
