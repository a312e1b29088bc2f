/*
 * Centered popup that asks the user to accept the agreement and reports the choice once through
 * onResult.
 */
package com.app.zzqx.view.pup;

import android.content.Context;

import androidx.annotation.NonNull;

import com.app.zzqx.R;
import com.lxj.xpopup.core.CenterPopupView;

import io.reactivex.functions.Consumer;

/**
 * 用户协议弹窗：同意回调 true，不同意回调 false
 */
public class AgreementPopupView extends CenterPopupView {
    /**
     * Required: answer calls it without a null check.
     */
    private final Consumer<Boolean> onResult;

    public AgreementPopupView(@NonNull Context context, Consumer<Boolean> onResult) {
        super(context);
        this.onResult = onResult;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pup_agreement;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_agree).setOnClickListener(v -> answer(true));
        findViewById(R.id.tv_disagree).setOnClickListener(v -> answer(false));
    }

    private void answer(boolean agree) {
        // Dismissed before the callback runs; an exception thrown by the callback is printed, not
        // passed on.
        dismiss();
        try {
            onResult.accept(agree);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
