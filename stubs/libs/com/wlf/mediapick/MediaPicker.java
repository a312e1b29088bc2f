/*
 * Stand-in for MediaPicker (com.wlf.mediapick), which no registry serves: picks images or videos
 * through the system's document picker.
 */
package com.wlf.mediapick;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;

import com.wlf.mediapick.entity.MediaEntity;

import java.util.ArrayList;
import java.util.List;

public class MediaPicker {
    /**
     * The limit of the last pick; results beyond it are dropped.
     */
    private static int lastMaxPickNum = 1;
    private final Activity activity;
    private int maxPickNum = 1;
    private int mediaType = 1;

    private MediaPicker(Activity activity) {
        this.activity = activity;
    }

    public static MediaPicker create(Activity activity) {
        return new MediaPicker(activity);
    }

    public MediaPicker setMaxPickNum(int maxPickNum) {
        this.maxPickNum = maxPickNum;
        return this;
    }

    /**
     * 1 图片，2 视频
     */
    public MediaPicker setMediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public void forResult(int requestCode) {
        lastMaxPickNum = maxPickNum;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mediaType == 2 ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxPickNum > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picked items of a result, at most as many as the pick allowed.
     */
    public static List<MediaEntity> obtainMediaResults(Intent data) {
        List<MediaEntity> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount() && list.size() < lastMaxPickNum; i++) {
                list.add(new MediaEntity(clipData.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            list.add(new MediaEntity(data.getData()));
        }
        return list;
    }
}
