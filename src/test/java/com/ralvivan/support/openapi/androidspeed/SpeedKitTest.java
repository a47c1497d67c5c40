package com.ralvivan.support.openapi.androidspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnelio.oa.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import speedserver.SpeedServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedKitTest {
    private SpeedServer server;
    private final LinkedBlockingQueue<Integer> ends = new LinkedBlockingQueue<>();
    private volatile SpeedResult last;
    private volatile boolean ticked;
    private final TestListener listener = (code, msg, result, errors) -> {
        last = result;
        ticked |= code == StateType.speedStageDownTesting;
        if (code != StateType.speedStageDownTesting && code != StateType.speedStageUpTesting) {
            ends.add(code);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new SpeedServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SpeedKit kit() {
        return SpeedKit.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void downloadThenUploadMeasureTheServersBytes() throws Exception {
        kit().httpDownload(new TestParam(2, 2, 0, Collections.singletonList(server.url("/download"))), listener);
        assertEquals(StateType.speedStateDownOver, (int) ends.poll(120, TimeUnit.SECONDS));
        assertTrue(String.valueOf(last), last.downAvgSpeed > 0 && last.downMaxSpeed >= last.downAvgSpeed);

        kit().httpUpload(new TestParam(2, 2, 0, Collections.singletonList(server.url("/upload"))), listener);
        assertEquals(StateType.speedStateUpOver, (int) ends.poll(120, TimeUnit.SECONDS));
        assertTrue(last.upAvgSpeed > 0 && server.receivedBytes.get() > 0);
    }

    @Test
    public void stopEndsARunningTest() throws Exception {
        kit().httpDownload(new TestParam(2, 30, 0, Collections.singletonList(server.url("/download"))), listener);
        // the download is running and its checker reports: a checker stopped before it starts never answers
        StandIn.await(() -> server.sentBytes.get() > 0 && ticked);
        kit().stopSpeedtest();
        assertEquals(StateType.speedStateTestStop, (int) ends.poll(120, TimeUnit.SECONDS));
    }

    @Test
    public void missingUrlsAndBadUrlsEndWithTheirStateType() throws Exception {
        kit().httpUpload(new TestParam(2, 2, 0, new ArrayList<>()), listener);
        assertEquals(StateType.endIllegalUrl, (int) ends.poll(120, TimeUnit.SECONDS));
        kit().httpDownload(new TestParam(1, 2, 0, Collections.singletonList("http://127.0.0.1:1/download")), listener);
        assertEquals(StateType.endServerUnreachable, (int) ends.poll(120, TimeUnit.SECONDS));
    }
}
