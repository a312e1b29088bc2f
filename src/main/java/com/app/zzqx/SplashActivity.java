/*
 * Launch screen that gates entry to the app. Control runs from onCreate through the ShelvesUtil
 * callback to apiActiveVote, then from the network callback to startMainActivity and
 * toMainActivity, so adwareBeanList is filled before the routing decision reads it. Entry waits
 * until the user has accepted the agreement, which is remembered in SPUtils under "isAgreement".
 * Deep-link query values from the launching intent are forwarded to whichever screen opens next.
 * The splash finishes itself after routing.
 */
package com.app.zzqx;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.app.zzqx.bean.AdwareBean;
import com.app.zzqx.bean.BaseBean;
import com.app.zzqx.util.HtppCallBack;
import com.app.zzqx.util.RxHtpp;
import com.app.zzqx.util.SharePageUtil;
import com.app.zzqx.util.ShelvesUtil;
import com.app.zzqx.view.pup.AgreementPopupView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 启动页面
 * </pre>
 */
public class SplashActivity extends AppCompatActivity {

    private static final int MY_PERMISSION_REQUEST_CODE = 10000;//定义一个权限请求码

    /**
     * Launch ads taken from key "1" of the response map; it stays null when the response carries
     * nothing there, which toMainActivity treats the same as an empty list.
     */
    private List<AdwareBean> adwareBeanList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//去除顶部黑条

        // The Boolean handed to this callback is not consulted; the ad request starts whenever the
        // check reports back.
        ShelvesUtil.INSTANCE.isShelves(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                apiActiveVote();
            }
        });
    }

    /**
     * 获取启动广告
     */
    private void apiActiveVote() {
        // Request for page 1 of advertisements of type 2; the response data is a map from string
        // keys to ad lists.
        Map<Object, Object> map = new HashMap<>();
        map.put("page", 1);
        map.put("type", 2);
        RxHtpp.INSTANCE.rxPost("index/getAdvertisement", map, new HtppCallBack<Map<String, List<AdwareBean>>>() {
            @Override
            public BaseBean<Map<String, List<AdwareBean>>> onTransition(String json) {
                return GsonUtils.fromJson(json, new TypeToken<BaseBean<Map<String, List<AdwareBean>>>>() {
                }.getType());
            }

            @Override
            public void onCall(BaseBean<Map<String, List<AdwareBean>>> data) {
                // Only the list under key "1" is used; a null response, null data or missing key
                // leaves adwareBeanList as it was. startMainActivity runs in every case, so a
                // missing ad list does not block startup.
                if (data != null && data.getData() != null && data.getData().get("1") != null) {
                    adwareBeanList = data.getData().get("1");
                }

                startMainActivity();
            }
        });
    }

    private void startMainActivity() {
        // On first launch the key is absent and getBoolean returns false, so the agreement popup
        // shows; a stored true skips straight to routing.
        if (SPUtils.getInstance().getBoolean("isAgreement")) {
            toMainActivity();
        } else {
            // The popup ignores outside touches and the back key, so the user must answer it. The
            // answer is stored either way, and declining stores false and closes the splash, so
            // the popup shows again on the next launch.
            new XPopup.Builder(this)
                    .isDestroyOnDismiss(true)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .hasStatusBar(false)
                    .asCustom(new AgreementPopupView(this, new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            SPUtils.getInstance().put("isAgreement", aBoolean.booleanValue());
                            if (aBoolean) {
                                toMainActivity();
                            } else {
                                finish();
                            }
                        }
                    }))
                    .show();
        }
    }

    private void toMainActivity() {

        Intent intent = getIntent();
        String pageType = "";
        String id = "";
        String idType = "";
        // Values stay empty strings when the activity was not opened from a URI; a URI lacking one
        // of the keys gives null from getQueryParameter for that key.
        if (intent != null && getIntent().getData() != null) {
            Uri data = getIntent().getData();
            pageType = data.getQueryParameter("pageType");
            id = data.getQueryParameter("id");
            idType = data.getQueryParameter("idType");
        }
        Intent nextIntent;
        // A null or empty ad list goes straight to MainActivity; otherwise AdwareActivity gets the
        // ads serialised as JSON under "json". For example, two ads produce AdwareActivity with a
        // two-element JSON array.
        if (adwareBeanList == null || adwareBeanList.size() == 0) {
            nextIntent = new Intent(this, MainActivity.class);
        } else {
            nextIntent = new Intent(this, AdwareActivity.class);
            nextIntent.putExtra("json", GsonUtils.toJson(adwareBeanList));
        }
        nextIntent.putExtra("pageType", pageType);
        nextIntent.putExtra("id", id);
        nextIntent.putExtra("idType", idType);
        // When MainActivity is already in the stack, the prepared intent is not started; the same
        // three values go to SharePageUtil.toPageByType instead. finish() runs in both branches.
        if (!ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            startActivity(nextIntent);
        } else {
            HashMap<String, String> dataHashMap = new HashMap<>();
            dataHashMap.put("pageType", pageType);
            dataHashMap.put("id", id);
            dataHashMap.put("idType", idType);
            SharePageUtil.INSTANCE.toPageByType(this, dataHashMap);
        }
        finish();
    }
}
