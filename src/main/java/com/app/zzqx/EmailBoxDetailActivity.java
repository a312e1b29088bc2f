/*
 * Letter-details screen: it uses the shared title-bar layout, the title 信件详情 and a back button
 * that finishes it.
 */
package com.app.zzqx;

/**
 * 信件详情
 */
public class EmailBoxDetailActivity extends AppActivity {
    @Override
    public int initVariableIdM() {
        return R.layout.activity_title_bar;
    }

    @Override
    public String barTitleM() {
        return "信件详情";
    }

    @Override
    public boolean isShowBackM() {
        return true;
    }
}
