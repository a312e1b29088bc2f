package com.app.zzqx.util;

/**
 * 文件上传回调：onUpFile 在网络线程，onResponse / onFailure 在主线程
 */
public interface HttpUpListener extends MyCallBack {
    void onUpFile(long mTotalLength, long mAlreadyUpLength);
}
