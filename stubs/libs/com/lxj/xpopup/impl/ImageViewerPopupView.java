/*
 * Stand-in for XPopup's ImageViewerPopupView: one image, full screen, loaded through the loader;
 * a tap closes it.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class ImageViewerPopupView extends CenterPopupView {
    public final ImageView imageView;

    /**
     * Shows only this one image, whereas XPopup's viewer pages through a list and animates open
     * from a source view.
     */
    public ImageViewerPopupView(@NonNull Context context, Object url, int position, int placeholderRes, int bgColor,
                                XPopupImageLoader imageLoader, OnLongClickListener longPressListener) {
        super(context);
        setBackgroundColor(bgColor);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (placeholderRes > 0) {
            imageView.setImageResource(placeholderRes);
        }
        imageView.setOnClickListener(v -> dismiss());
        imageView.setOnLongClickListener(longPressListener);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageLoader.loadImage(position, url, imageView);
    }

    @Override
    protected int getPopupWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getPopupHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
