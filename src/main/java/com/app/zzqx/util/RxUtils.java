/*
 * Supplies one reusable transformer for compose(), so any observable chain gets the same threading
 * in a single call.
 */
package com.app.zzqx.util;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {
    /**
     * 工作在 io 线程，结果回到主线程
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
