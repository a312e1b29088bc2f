/*
 * Phone-binding screen: it uses the shared title-bar layout, the title 绑定手机号 and a back button
 * that finishes it.
 */
package com.app.zzqx;

/**
 * 绑定手机号
 */
public class BindMobilePhoneActivity extends AppActivity {
    @Override
    public int initVariableIdM() {
        return R.layout.activity_title_bar;
    }

    @Override
    public String barTitleM() {
        return "绑定手机号";
    }

    @Override
    public boolean isShowBackM() {
        return true;
    }
}
