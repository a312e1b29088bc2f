/*
 * Glide-backed ImageEngine for PictureSelector, handed out as one lazily created instance; each
 * method starts a Glide request scoped to the given context.
 */
package com.app.zzqx.util;

import android.content.Context;
import android.widget.ImageView;

import com.app.zzqx.R;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * PictureSelector 的图片加载引擎（Glide）
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    public static GlideEngine createGlideEngine() {
        // The instance is created on the first call and returned on every later one.
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        // override limits the decoded image to maxWidth by maxHeight pixels.
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        // Album covers and grid cells share the same crop-to-fill request, with the placeholder
        // shown while loading.
        Glide.with(context).load(url).centerCrop().placeholder(R.mipmap.news_placeholder).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().placeholder(R.mipmap.news_placeholder).into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        // Pauses or resumes only the requests that Glide tracks for this context.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
