/*
 * Bottom popup with a text field: the caller sets the hint and confirm action before showing, and
 * send hands the typed text to onConfirm.
 */
package com.app.zzqx.view.pup;

import android.content.Context;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.app.zzqx.R;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.core.BottomPopupView;

import io.reactivex.functions.Consumer;

/**
 * 评论输入框：点击发送把内容交给 onConfirm
 */
public class CommentPopupView extends BottomPopupView {
    private String contentHint = "";
    private Consumer<String> onConfirm;

    public CommentPopupView(@NonNull Context context) {
        super(context);
    }

    public void setContentHint(String contentHint) {
        this.contentHint = contentHint;
    }

    public void setOnConfirm(Consumer<String> onConfirm) {
        this.onConfirm = onConfirm;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pup_comment;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        EditText etComment = findViewById(R.id.et_comment);
        // Read only here in onCreate, so a hint set after the popup is created is not shown.
        etComment.setHint(contentHint);
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            String content = etComment.getText().toString();
            // Only zero-length text is rejected and the popup stays open; text of spaces goes
            // through.
            if (StringUtils.isEmpty(content)) {
                return;
            }
            // Dismissed first; a missing onConfirm is skipped and its exceptions are printed.
            dismiss();
            try {
                if (onConfirm != null) {
                    onConfirm.accept(content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
