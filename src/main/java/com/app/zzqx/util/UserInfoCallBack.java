/*
 * Handles the answer to a user overview request: on either outcome it hides the loading state on
 * the UI thread, and on a response it reads the phone-binding flag, stores it under the key
 * Utils.getIsBindPhone reads, then reports it to onNext.
 */
package com.app.zzqx.util;

import android.app.Activity;

import com.app.zzqx.AppActivity;
import com.blankj.utilcode.util.SPUtils;

import io.reactivex.functions.Consumer;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * member/overview 的回调：关闭加载框，保存是否绑定手机号，并把结果交给 onNext
 */
public class UserInfoCallBack implements MyCallBack {
    private final Activity activity;
    /**
     * May be null; dismissLoading then only closes the activity's own popup.
     */
    private final Consumer<Boolean> onLoadingPopupDismiss;
    private final Consumer<Boolean> onNext;

    public UserInfoCallBack(Activity activity, Consumer<Boolean> onLoadingPopupDismiss, Consumer<Boolean> onNext) {
        this.activity = activity;
        this.onLoadingPopupDismiss = onLoadingPopupDismiss;
        this.onNext = onNext;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A failure only hides the loading state; onNext is not called.
        activity.runOnUiThread(this::dismissLoading);
    }

    @Override
    public void onResponse(String response) {
        activity.runOnUiThread(() -> {
            dismissLoading();
            try {
                JSONObject data = new JSONObject(response).optJSONObject("data");
                // A missing data object counts as 0, so 0 is stored and false reported; 1 reports
                // true, any other number false.
                int isBindPhone = data == null ? 0 : data.optInt("is_bind_phone");
                SPUtils.getInstance().put("isBindPhone", isBindPhone);
                onNext.accept(isBindPhone == 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void dismissLoading() {
        if (activity instanceof AppActivity) {
            ((AppActivity) activity).loadingPopup.dismiss();
        }
        if (onLoadingPopupDismiss != null) {
            try {
                onLoadingPopupDismiss.accept(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
