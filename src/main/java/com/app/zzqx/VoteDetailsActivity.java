/*
 * Vote-details screen: it uses the shared title-bar layout, the title 投票详情 and a back button that
 * finishes it.
 */
package com.app.zzqx;

/**
 * 投票详情
 */
public class VoteDetailsActivity extends AppActivity {
    @Override
    public int initVariableIdM() {
        return R.layout.activity_title_bar;
    }

    @Override
    public String barTitleM() {
        return "投票详情";
    }

    @Override
    public boolean isShowBackM() {
        return true;
    }
}
