/*
 * Stand-in for XPopup's OnConfirmListener (确认按钮).
 */
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
