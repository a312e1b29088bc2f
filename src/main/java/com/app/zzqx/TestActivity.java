/*
 * Test screen on the shared AppActivity base: it inflates activity_test, creates the default load
 * service and switches the page to the loading state. The nested activity only shows the video
 * edit layout.
 */
package com.app.zzqx;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.zzqx.util.loadSir.LoadingPageCall;

public class TestActivity extends AppActivity{
    //===============================================页面相关函数区====================================================
    @Override
    public void initViewM(Bundle savedInstanceState) {
        super.initViewM(savedInstanceState);
        // Created before showLoadSirUi so there is a load service for it to switch to
        // LoadingPageCall.
        createDefaultLoadService();
        showLoadSirUi(LoadingPageCall.class);

    }


    @Override
    public int initVariableIdM() {
        return R.layout.activity_test;
    }

//===============================================页面相关函数区====================================================
    public static class VideoEditActivity extends AppCompatActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.video_edit_activity);

        }
    }
}
