/*
 * Stand-in for XPopup's SmartGlideImageLoader: the viewer's images through Glide, the viewer's
 * placeholder kept until the image arrives.
 */
package com.lxj.xpopup.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class SmartGlideImageLoader implements XPopupImageLoader {
    @Override
    public void loadImage(int position, Object uri, ImageView imageView) {
        Glide.with(imageView).load(uri).placeholder(imageView.getDrawable()).into(imageView);
    }
}
