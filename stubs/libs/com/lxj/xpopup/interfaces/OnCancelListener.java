/*
 * Stand-in for XPopup's OnCancelListener (取消按钮).
 */
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
