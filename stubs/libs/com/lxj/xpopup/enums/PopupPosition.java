/*
 * Stand-in for XPopup's PopupPosition: the position this app names.
 */
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Bottom
}
