/*
 * Video player screen built on AppActivity. initParameterM replaces the field defaults with the
 * "title" and "videoUrl" extras. initViewM styles the title bar black with white text, points a
 * VideoView using the IJK player factory at the URL and starts playback. Launching in landscape
 * goes straight to full screen. In portrait, the right-hand icon rotates the view and enters full
 * screen. The lifecycle methods pause, resume and release the player, and back first goes to the
 * player.
 */
package com.app.zzqx;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.app.zzqx.util.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 视频播放
 */
public class VideoPlayerActivity extends AppActivity {

    @BindView(R.id.player)
    VideoView videoView;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.ll_bar)
    LinearLayout llBar;

    /**
     * Defaults apply only until initParameterM overwrites them.
     */
    private String videoUrl = "http://vfx.mtime.cn/Video/2019/02/04/mp4/190204084208765161.mp4";
    private String title = "视频播放";
    @Override
    public String barTitleM() {
        return title;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.black));
        StatusBarUtil.setDarkMode(this);
    }

    @Override
    public boolean isShowBackM() {
        return true;
    }

    //===============================================页面相关函数区====================================================


    @Override
    public void initParameterM() {
        super.initParameterM();
        // getStringExtra returns null for a missing extra, and that null replaces the default.
        title = getIntent().getStringExtra("title");
        videoUrl = getIntent().getStringExtra("videoUrl");
    }

    @Override
    public void initViewM(Bundle savedInstanceState) {
        super.initViewM(savedInstanceState);
        llBar.setBackgroundColor(Color.BLACK);
        back.setImageResource(R.mipmap.ic_25_12);
        tvTitle.setText(title);
        tvTitle.setTextColor(Color.WHITE);
        ivRight.setImageResource(R.mipmap.ic_25_42);

        videoView.setUrl(videoUrl);
        StandardVideoController controller = new StandardVideoController(this);
        // The title is shown by the controller's components as well as the bar.
        controller.addDefaultControlComponent(title, false);
        videoView.setVideoController(controller);
        // A landscape start enters full screen at once, before playback begins.
        if (!isScreenOriatationPortrait()) {
            videoView.startFullScreen();
        }
        // The player factory is set before start so playback uses it.
        videoView.setPlayerFactory(IjkPlayerFactory.create());
        videoView.start();
        // throttleFirst drops taps within 600 ms of an accepted one, so rapid taps do not repeat
        // the rotation; in landscape a tap does nothing.
        RxView.clicks(ivRight).throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (isScreenOriatationPortrait()) {
                            // The view is rotated by 90 degrees while the device stays portrait,
                            // then full screen starts.
                            videoView.setRotation(90);
                            videoView.startFullScreen();
                        }
                    }
                });
    }


    @Override
    public int initVariableIdM() {
        return R.layout.video_player_activity;
    }

    public boolean isScreenOriatationPortrait() {
        // Landscape and undefined orientations both count as not portrait.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    //===============================================页面相关函数区====================================================
    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    /**
     * 重新进入的时候进行继续播放
     */
    @Override
    protected void onResume() {
        super.onResume();

        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.release();
    }

    @Override
    public void onBackPressed() {
        // The activity handles back only when videoView.onBackPressed returns false; a true result
        // means the player consumed it.
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

}
