/*
 * My-posts screen: it uses the shared title-bar layout, the title 我的帖子 and a back button that
 * finishes it.
 */
package com.app.zzqx;

/**
 * 我的帖子
 */
public class MyBbsActivity extends AppActivity {
    @Override
    public int initVariableIdM() {
        return R.layout.activity_title_bar;
    }

    @Override
    public String barTitleM() {
        return "我的帖子";
    }

    @Override
    public boolean isShowBackM() {
        return true;
    }
}
