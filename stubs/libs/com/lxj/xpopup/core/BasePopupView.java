/*
 * Stand-in for XPopup's BasePopupView: the popup's own view, shown in a Dialog window.
 */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class BasePopupView extends FrameLayout {
    public XPopup.Builder popupInfo;
    private Dialog dialog;
    private boolean created;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /**
     * Layout inflated into the popup before its first show; 0 when the popup builds its own views.
     */
    protected int getImplLayoutId() {
        return 0;
    }

    /**
     * Runs once, after the layout is inflated and before the first show.
     */
    protected void onCreate() {
    }

    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    protected int getPopupWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getPopupHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Places the window; the default keeps the gravity alone.
     */
    protected void placeWindow(WindowManager.LayoutParams params) {
    }

    public BasePopupView show() {
        if (isShow()) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new XPopup.Builder(getContext());
        }
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
            if (callback != null) callback.onCreated(this);
        }
        if (callback != null) callback.beforeShow(this);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A plain Dialog with no opening or closing animation, whereas XPopup animates its popups.
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this);
        dialog.setCancelable(popupInfo.dismissOnBackPressed);
        // This stub never calls the callback's onClickOutside, onDrag or onKeyBoardStateChanged,
        // which XPopup calls on outside taps, drags and keyboard changes.
        dialog.setCanceledOnTouchOutside(popupInfo.dismissOnTouchOutside);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!popupInfo.hasShadowBg) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setLayout(getPopupWidth(), getPopupHeight());
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = getPopupGravity();
        placeWindow(params);
        window.setAttributes(params);
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && callback != null && callback.onBackPressed(this));
        final Dialog shown = dialog;
        dialog.setOnDismissListener(d -> {
            if (dialog == shown) {
                dialog = null;
            }
            if (callback != null) callback.onDismiss(this);
        });
        dialog.show();
        if (callback != null) callback.onShow(this);
        return this;
    }

    public void dismiss() {
        if (isShow()) {
            if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.beforeDismiss(this);
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }
}
