/*
 * Stand-in for the rich editor's OnTextChangeListener: the editor's HTML after a change.
 */
package com.yyp.editor.interfaces;

public interface OnTextChangeListener {
    void onTextChange(String html);
}
