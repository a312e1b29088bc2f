/*
 * AdwareActivity opens this screen with an empty title, which clears the bar title; a missing
 * title extra leaves the layout's text in place.
 */
package com.app.zzqx;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页：加载 "url"，标题为 "title"
 */
public class WebActivity extends AppActivity {
    @Override
    public int initVariableIdM() {
        return R.layout.activity_web;
    }

    @Override
    public String barTitleM() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public boolean isShowBackM() {
        return true;
    }

    @Override
    public void initViewM(Bundle savedInstanceState) {
        super.initViewM(savedInstanceState);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links navigate inside this WebView rather than opening another
        // app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a "url" extra the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
