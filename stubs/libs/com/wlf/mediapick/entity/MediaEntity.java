/*
 * Stand-in for MediaPicker's MediaEntity: one picked item.
 */
package com.wlf.mediapick.entity;

import android.net.Uri;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;

public class MediaEntity {
    private final Uri uri;

    public MediaEntity(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * A readable file path for the item; content is copied when it has none.
     */
    public String getPath() {
        File file = UriUtils.uri2File(uri);
        return file == null ? null : file.getAbsolutePath();
    }
}
