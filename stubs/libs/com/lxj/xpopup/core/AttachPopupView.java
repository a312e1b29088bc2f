/*
 * Stand-in for XPopup's AttachPopupView: a full-width popup right under the builder's atView.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.TOP;
    }

    @Override
    protected int getPopupWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void placeWindow(WindowManager.LayoutParams params) {
        if (popupInfo.atView != null) {
            int[] location = new int[2];
            popupInfo.atView.getLocationInWindow(location);
            // This is always below atView, whereas XPopup's AttachPopupView may open above it if
            // below lacks room.
            params.y = location[1] + popupInfo.atView.getHeight();
        }
    }
}
