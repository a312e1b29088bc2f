/*
 * Stand-in for the rich editor library (com.yyp.editor), which no registry serves: a WebView with
 * an editable body. The editor keeps its HTML itself; typing in the page reports back through a
 * JavaScript bridge, and inserts append at the end.
 */
package com.yyp.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.yyp.editor.interfaces.OnEditorFocusListener;
import com.yyp.editor.interfaces.OnTextChangeListener;

public class RichEditor extends WebView {
    private String html = "";
    private String placeholder = "";
    private int fontSize = 16;
    private OnEditorFocusListener onEditorFocusListener;
    private OnTextChangeListener onTextChangeListener;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onInput(String text) {
                post(() -> changed(text, false));
            }
        }, "editor");
        render();
    }

    private void render() {
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><style>"
                + "body{margin:0;font-size:" + fontSize + "px}img,video{max-width:100%}"
                + "#e:empty:before{content:attr(placeholder);color:#999}</style></head><body>"
                + "<div id=\"e\" contenteditable=\"true\" placeholder=\"" + TextUtils.htmlEncode(placeholder)
                + "\" oninput=\"editor.onInput(this.innerHTML)\">" + html + "</div></body></html>";
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    private void changed(String text, boolean redraw) {
        html = text;
        if (redraw) {
            render();
        }
        if (onTextChangeListener != null) {
            onTextChangeListener.onTextChange(html);
        }
    }

    public void setHtml(String contents) {
        changed(contents == null ? "" : contents, true);
    }

    public String getHtml() {
        return html;
    }

    public void insertHtml(String contents) {
        changed(html + contents, true);
    }

    public void insertImage(String url, String alt) {
        insertHtml("<img src=\"" + url + "\">");
    }

    public void insertVideo(String url, String cover) {
        insertHtml("<video poster=\"" + cover + "\" x5-video-player-fullscreen=\"true\" controlslist=\"nodownload\" "
                + "style=\"max-width: 100%;display: block; margin-left: auto; margin-right: auto;\" controls=\"controls\" "
                + "preload=\"metadata\"><source src=\"" + url + "\"></video>");
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        render();
    }

    public void setEditorFontSize(int fontSize) {
        this.fontSize = fontSize;
        render();
    }

    /**
     * When the given view takes focus, the editor reports that it lost it.
     */
    public void hideWhenViewFocused(View view) {
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && onEditorFocusListener != null) {
                onEditorFocusListener.onEditorFocus(false);
            }
        });
    }

    public void focusEditor() {
        requestFocus();
        if (onEditorFocusListener != null) {
            onEditorFocusListener.onEditorFocus(true);
        }
    }

    public void setOnEditorFocusListener(OnEditorFocusListener onEditorFocusListener) {
        this.onEditorFocusListener = onEditorFocusListener;
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }
}
