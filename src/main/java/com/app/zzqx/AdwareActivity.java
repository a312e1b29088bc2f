/*
 * Splash-ad screen: the "json" extra is parsed as a list of AdwareBean and only its first entry is
 * shown. Tapping the image opens WebActivity on top of this screen. Skip passes the deep-link
 * extras on to MainActivity and closes this screen.
 */
package com.app.zzqx;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.app.zzqx.bean.AdwareBean;
import com.app.zzqx.util.ImageLoad;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 启动广告：显示 "json" 中的第一条广告，点击打开链接，跳过进入首页
 */
public class AdwareActivity extends AppActivity {
    @Override
    public int initVariableIdM() {
        return R.layout.activity_adware;
    }

    @Override
    public void initViewM(Bundle savedInstanceState) {
        super.initViewM(savedInstanceState);
        // TypeToken keeps the element type so that Gson builds AdwareBean objects; get(0) throws
        // on an empty list.
        List<AdwareBean> list = GsonUtils.fromJson(getIntent().getStringExtra("json"), new TypeToken<List<AdwareBean>>() {
        }.getType());
        AdwareBean adware = list.get(0);
        ImageView ivAdware = findViewById(R.id.iv_adware);
        ImageLoad.INSTANCE.loadByActivity(this, ivAdware, adware.getPath_value(), R.mipmap.news_placeholder, R.mipmap.news_error);
        ivAdware.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", adware.getUrl());
            intent.putExtra("title", "");
            startActivity(intent);
        });
        findViewById(R.id.tv_skip).setOnClickListener(v -> {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("pageType", getIntent().getStringExtra("pageType"));
            intent.putExtra("id", getIntent().getStringExtra("id"));
            intent.putExtra("idType", getIntent().getStringExtra("idType"));
            startActivity(intent);
            // Finishing takes the ad off the back stack, so pressing back in MainActivity does not
            // return here.
            finish();
        });
    }
}
