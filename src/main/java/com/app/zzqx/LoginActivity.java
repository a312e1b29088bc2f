/*
 * Login screen: it uses the shared title-bar layout, the title 登录 and a back button that finishes
 * it.
 */
package com.app.zzqx;

/**
 * 登录
 */
public class LoginActivity extends AppActivity {
    @Override
    public int initVariableIdM() {
        return R.layout.activity_title_bar;
    }

    @Override
    public String barTitleM() {
        return "登录";
    }

    @Override
    public boolean isShowBackM() {
        return true;
    }
}
