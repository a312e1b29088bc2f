/*
 * Home screen with the app name as its title and no back button. On start it hands the pageType,
 * id and idType extras to SharePageUtil.toPageByType.
 */
package com.app.zzqx;

import android.os.Bundle;

import com.app.zzqx.util.SharePageUtil;

import java.util.HashMap;

/**
 * 首页：带着启动页传来的 pageType / id / idType 跳到对应页面
 */
public class MainActivity extends AppActivity {
    @Override
    public int initVariableIdM() {
        return R.layout.activity_title_bar;
    }

    @Override
    public String barTitleM() {
        return getString(R.string.app_name);
    }

    @Override
    public void initViewM(Bundle savedInstanceState) {
        super.initViewM(savedInstanceState);
        // An absent extra is stored as a null value under its key, so the map always holds all
        // three keys.
        HashMap<String, String> dataHashMap = new HashMap<>();
        dataHashMap.put("pageType", getIntent().getStringExtra("pageType"));
        dataHashMap.put("id", getIntent().getStringExtra("id"));
        dataHashMap.put("idType", getIntent().getStringExtra("idType"));
        SharePageUtil.INSTANCE.toPageByType(this, dataHashMap);
    }
}
