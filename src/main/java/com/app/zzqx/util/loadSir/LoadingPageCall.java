/*
 * Supplies the layout drawn for the loading page state.
 */
package com.app.zzqx.util.loadSir;

import com.app.zzqx.R;

/**
 * 加载中页面
 */
public class LoadingPageCall extends PageCall {
    @Override
    public int onCreateView() {
        return R.layout.page_loading;
    }
}
