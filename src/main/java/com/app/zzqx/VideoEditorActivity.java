/*
 * Screen for choosing a time range of a video. A VideoCropSeekBar and a VideoView are given the
 * same fixed local file path. The seek bar reports the selected span in whole seconds. Once the
 * bar has measured the video, its init callback stores the duration and only then starts playback.
 * onDestroy releases the player and disposes mDisposable when it is set.
 */
package com.app.zzqx;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.app.zzqx.util.VideoUtil;
import com.app.zzqx.util.klog.KLog;
import com.app.zzqx.view.VideoCropSeekBar;
import com.zhongjh.imageedit.StatusBarUtil;

import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

public class VideoEditorActivity extends AppCompatActivity {

    VideoView videoView;
    long mVideoDuration = 0;// 视频总时长

    Disposable mDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, Color.parseColor("#000000"));

        StatusBarUtil.setDarkMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_edit_activity);
        videoView = findViewById(R.id.player);

        VideoCropSeekBar v_seekbar = findViewById(R.id.v_seekbar);

        TextView v_time = findViewById(R.id.v_time);
        v_seekbar.setOnSeekChange(new Function1<Long, Unit>() {
            @Override
            public Unit invoke(Long currentPlayPosition) {
                // 选取的时间
                long time = (v_seekbar.getRightSlideSecond() - v_seekbar.getLeftSlideSecond()) / 1000;
                v_time.setText("已选取" + time + " s");
                return null;
            }
        });
        v_seekbar.setOnInitComplete(new Function1<Long, Unit>() {
            @Override
            public Unit invoke(Long duration) {
                // Playback starts only from here, after the duration is known; start is followed
                // by a seek to position 1.
                mVideoDuration = duration;
                KLog.i("mlzh", "总时间===" + mVideoDuration);
                //获取总时间之后才能设置进度
                setVideoProgress(1);
                return null;
            }
        });

        String mVideoUrl = "/storage/emulated/0/Movies/b8db23becc7345e94dcf9fad09dcec94/b8db23becc7345e94dcf9fad09dcec94.mp4";
        v_seekbar.setVideoUri(mVideoUrl);

        StandardVideoController controller = new StandardVideoController(this);
        controller.addDefaultControlComponent("", false);

        // Deferred with post so the fullscreen view is looked up after the current setup pass; it
        // is hidden only when found.
        controller.post(new Runnable() {
            @Override
            public void run() {
                final View fullScreen = controller.findViewById(R.id.fullscreen);
                if (fullScreen != null) {
                    fullScreen.setVisibility(View.GONE);
                }
            }
        });

        videoView.setVideoController(controller);
        videoView.setUrl(mVideoUrl);
        // The player factory is set on the view before any start call, which happens later in the
        // init callback.
        videoView.setPlayerFactory(IjkPlayerFactory.create());

        KLog.i("mlzh", "videoEt=====" + VideoUtil.INSTANCE.getVideoResolution(mVideoUrl).toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        videoView.release();
        // The disposable is disposed only if it exists and is still live, and the field is then
        // cleared.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroy();
    }


    /**
     * 设置视频播放进度
     */
    private void setVideoProgress(long position) {
        videoView.start();
        videoView.seekTo(position);
    }
}
