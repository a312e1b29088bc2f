/*
 * Base class of the screens. onCreate calls the hooks in a fixed order: initParameterM, then
 * layout, title bar and view binding, then initViewM, and subclasses override only the hooks they
 * need. A lazily built FrameLayout overlay inside android.R.id.content carries the page states.
 */
package com.app.zzqx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.app.zzqx.util.loadSir.NodataPageCall;
import com.app.zzqx.util.loadSir.PageCall;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Base screen: parameters, layout and ButterKnife, title bar, loading popup, permissions, then
 * initViewM. Page states (loading, no data) are laid over the content.
 */
public class AppActivity extends AppCompatActivity {
    public LoadingPopupView loadingPopup;
    public RxPermissions rxPermissions;
    /**
     * Holds the page state over the content; created by createDefaultLoadService.
     */
    private FrameLayout loadLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParameterM();
        // The popup is only built here; showing and dismissing it is left to subclasses.
        loadingPopup = (LoadingPopupView) new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asLoading("");
        rxPermissions = new RxPermissions(this);
        int layoutId = initVariableIdM();
        // The default of 0 skips setContentView, the title bar and ButterKnife, but initViewM
        // still runs. ButterKnife.bind must come after setContentView because it looks up the
        // bound views in the inflated content.
        if (layoutId != 0) {
            setContentView(layoutId);
            initBar();
            ButterKnife.bind(this);
        }
        initViewM(savedInstanceState);
    }

    private void initBar() {
        TextView tvTitle = findViewById(R.id.tv_title);
        // The default title is "", so the title view is cleared; a null title leaves the layout's
        // own text in place.
        if (tvTitle != null && barTitleM() != null) {
            tvTitle.setText(barTitleM());
        }
        View back = findViewById(R.id.back);
        // The back view keeps its layout visibility unless isShowBackM returns true.
        if (back != null && isShowBackM()) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(v -> finish());
        }
    }

    //===============================================页面相关函数区====================================================

    /**
     * 读取页面参数，在布局之前调用
     */
    public void initParameterM() {
    }

    /**
     * 页面布局，0 表示子类自己设置
     */
    public int initVariableIdM() {
        return 0;
    }

    public void initViewM(Bundle savedInstanceState) {
    }

    public String barTitleM() {
        return "";
    }

    public boolean isShowBackM() {
        return false;
    }

    /**
     * 无数据页面点击后重新加载
     */
    public void retryInitData() {
    }

    //===============================================页面状态====================================================

    public void createDefaultLoadService() {
        // The overlay is created once and reused. It is clickable so that touches on a visible
        // state do not reach the content beneath.
        if (loadLayout == null) {
            loadLayout = new FrameLayout(this);
            loadLayout.setClickable(true);
            loadLayout.setVisibility(View.GONE);
            ViewGroup content = findViewById(android.R.id.content);
            content.addView(loadLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void initHintPage() {
        createDefaultLoadService();
    }

    public void showLoadSirUi(Class<? extends PageCall> callback) {
        createDefaultLoadService();
        // Each state starts from an empty overlay with no click handler; showNodataPage adds its
        // retry click afterwards.
        loadLayout.removeAllViews();
        loadLayout.setOnClickListener(null);
        try {
            // The PageCall class needs an accessible no-argument constructor, and a failure to
            // build it surfaces as IllegalArgumentException.
            LayoutInflater.from(this).inflate(callback.newInstance().onCreateView(), loadLayout, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        loadLayout.setVisibility(View.VISIBLE);
        // This raises the overlay above content views added to the same parent after it.
        loadLayout.bringToFront();
    }

    public void showContentPage() {
        if (loadLayout != null) {
            loadLayout.setVisibility(View.GONE);
        }
    }

    public void showNodataPage(int imageRes) {
        // The inflated no-data layout must contain iv_nodata, or the next line fails with a
        // NullPointerException.
        showLoadSirUi(NodataPageCall.class);
        ((ImageView) loadLayout.findViewById(R.id.iv_nodata)).setImageResource(imageRes);
        loadLayout.setOnClickListener(v -> retryInitData());
    }
}
