/*
 * Stand-in for the rich editor's OnEditorFocusListener.
 */
package com.yyp.editor.interfaces;

public interface OnEditorFocusListener {
    void onEditorFocus(boolean hasFocus);
}
