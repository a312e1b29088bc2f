/*
 * Stand-in for XPopup's LoadingPopupView: a spinner with a title.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    private final TextView tvTitle;

    /**
     * Built in code with fixed colors; the library's view inflates a layout that callers may
     * replace.
     */
    public LoadingPopupView(@NonNull Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 30, 40, 30);
        layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
        layout.addView(new ProgressBar(context));
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        layout.addView(tvTitle);
        addView(layout);
    }

    public LoadingPopupView setTitle(CharSequence title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
        return this;
    }
}
