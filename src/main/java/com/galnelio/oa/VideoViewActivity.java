/*
 * Plays one fixed network video in a VideoView, with a MediaController attached for on-screen
 * playback controls.
 */
package com.galnelio.oa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 视屏播放视图
 */
public class VideoViewActivity extends Activity {

    private VideoView mVideoNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置当前的xml布局文件
        setContentView(R.layout.activity_video_view);
        //获取xml文件中的VideoView控件
        this.mVideoNet = (VideoView) findViewById(R.id.video_net);
        //设置加载网络视屏
        initNetVideo();
    }

    //设置加载网络视屏（和加载本地视屏差不多）
    private void initNetVideo() {
        // The controller is attached before the path is set, so its play, pause and seek overlay
        // is available as soon as playback begins.
        MediaController controller = new MediaController(this);
        mVideoNet.setMediaController(controller);
        String path3 = "http://test.example/api.php?m=index&a=file&sign=SIGN_PLACEHOLDER&url=upload/2022-11/6ea9ab1baa0efb9e19094440c317e21b02_161503.mp4";
        mVideoNet.setVideoPath(path3);
        // start is called right after setting the path; VideoView plays the stream once it has
        // been prepared.
        mVideoNet.start();
    }

}
