/*
 * Stand-in for XPopup's PopupAnimation: the animation this app names (not drawn by the stand-in).
 */
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScrollAlphaFromTop
}
