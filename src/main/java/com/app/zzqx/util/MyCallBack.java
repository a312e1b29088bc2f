/*
 * Callback pair for a request: failure with its call, or response text.
 */
package com.app.zzqx.util;

import java.io.IOException;

import okhttp3.Call;

/**
 * Api 请求回调，在网络线程中回调
 */
public interface MyCallBack {
    void onFailure(Call call, IOException e);

    void onResponse(String response);
}
