/*
 * Compresses the video named by the "path" extra and returns the path to use in the "data" result
 * extra. A loading popup that ignores the back key and outside touches stays up while the work
 * runs through RxUtils.applySchedulers. The result handler closes the popup, sets RESULT_OK and
 * finishes. The original path is returned when the transform reports a non-zero result or throws,
 * so the caller gets a path back either way.
 */
package com.app.zzqx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import androidx.annotation.Nullable;

import com.app.zzqx.util.AppPathUtils;
import com.app.zzqx.util.RxUtils;
import com.app.zzqx.util.VideoUtil;
import com.blankj.utilcode.util.TimeUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

public class VideoCompressActivity extends Activity {

    private String path;

    public LoadingPopupView loadingPopup;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup is built once per instance and reused by onCreate.
        if (loadingPopup == null) {
            loadingPopup = new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .isLightNavigationBar(true)
                    .isViewMode(true)
                    .asLoading("");
        }


        path = getIntent().getStringExtra("path");
        loadingPopup.show();
        loadingPopup.setTitle("压缩视频中");
        transformVideo();
    }

    private void transformVideo() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    // The current-millisecond suffix gives each run its own file name in the app's
                    // video folder.
                    String outputPath = AppPathUtils.INSTANCE.getVideoPath() + "transform_" + TimeUtils.getNowMills() + ".mp4";
                    // Only a result of 0 sends the new file; any other result, like an exception,
                    // sends the original path.
                    int result = VideoUtil.INSTANCE.transformVideo(path, outputPath);
                    if (result == 0) {
                        emitter.onNext(outputPath);
                    } else {
                        emitter.onNext(path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onNext(path);
                }
            }
        })
                .compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        loadingPopup.dismiss();

                        Intent intent = new Intent();
                        intent.putExtra("data", s);
                        // 设置结果，并进行传送
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the app's whole process once this activity is destroyed, so anything else running
        // in the process stops with it.
        Process.killProcess(Process.myPid());
    }
}
