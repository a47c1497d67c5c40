package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    @Test
    public void opensWithItsVideoSetAndStarted() {
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_net));
        assertTrue(video.getVideoPath().endsWith(".mp4"));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
