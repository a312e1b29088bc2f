/*
 * Supplies the layout drawn for the empty-data page state.
 */
package com.app.zzqx.util.loadSir;

import com.app.zzqx.R;

/**
 * 暂无数据页面，点击重新加载
 */
public class NodataPageCall extends PageCall {
    @Override
    public int onCreateView() {
        return R.layout.page_nodata;
    }
}
