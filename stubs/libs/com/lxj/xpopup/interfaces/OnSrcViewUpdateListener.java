/*
 * Stand-in for XPopup's OnSrcViewUpdateListener: the image viewer moved to another position.
 */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.impl.ImageViewerPopupView;

public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(ImageViewerPopupView popupView, int position);
}
