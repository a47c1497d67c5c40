package com.ralvivan.senterspeedlib.region.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import com.galnelio.oa.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.speedtest.config.ResultCallback;
import app.speedtest.config.SpeedTestConstants;
import speedserver.SpeedServer;

@RunWith(RobolectricTestRunner.class)
public class ShanDongCMCCTest {
    private SpeedServer server;
    private final LinkedBlockingQueue<Integer> ends = new LinkedBlockingQueue<>();
    private volatile String end;
    private volatile boolean ticked;
    private final ResultCallback callback = (code, ui, result, mbps) -> {
        ticked |= code == 0;
        if (code != 0 && code != 1) {
            end = ui.end;
            ends.add(code);
        }
    };
    private ShanDongCMCC tester;
    private JSONObject param;

    @Before
    public void setUp() throws Exception {
        server = new SpeedServer();
        System.setProperty("speedtest.server", server.url(""));
        Application app = RuntimeEnvironment.getApplication();
        tester = new ShanDongCMCC(app);
        tester.testTime = 2;
        param = new JSONObject().put("netType", 3).put("threadNumber", 2).put("threadNumberUp", 2)
                .put("userParam", "{\"bdAccount\":\"53100\",\"city\":\"JN\",\"downBandWidth\":\"100\",\"upBandWidth\":\"20\",\"ip\":\"\"}");
    }

    @After
    public void tearDown() {
        System.clearProperty("speedtest.server");
        server.stop();
        // the page's onResume hands a left result to the next speed test's callback
        SpeedTestConstants.placeholder = null;
    }

    @Test
    public void wifiTestDownloadsUploadsAndLeavesTheResultJson() throws Exception {
        tester.startTestSpeed(param, callback);
        assertEquals(2, (int) ends.poll(120, TimeUnit.SECONDS));
        assertEquals(3, (int) ends.poll(120, TimeUnit.SECONDS));
        assertEquals(10, (int) ends.poll(120, TimeUnit.SECONDS));
        assertTrue(end, end.contains("下行平均速率") && end.contains("上行峰值速率"));
        JSONObject result = new JSONObject(SpeedTestConstants.placeholder);
        assertEquals("53100", result.getString("bdAccount"));
        assertEquals(3, result.getInt("netType"));
        assertTrue(result.toString(), result.getDouble("downAvgSpeed") > 0 && result.getDouble("downMaxSpeed") >= result.getDouble("downAvgSpeed"));
        assertTrue(result.toString(), result.getDouble("upAvgSpeed") > 0 && server.receivedBytes.get() > 0);
    }

    @Test
    public void stopBadParamAndNoServerLeaveNoResult() throws Exception {
        tester.testTime = 30;
        tester.startTestSpeed(param, callback);
        // the download is running and its checker reports: a checker stopped before it starts never answers
        StandIn.await(() -> server.sentBytes.get() > 0 && ticked);
        tester.stopTest();
        assertEquals(168, (int) ends.poll(120, TimeUnit.SECONDS));
        assertNull(SpeedTestConstants.placeholder);

        tester.startTestSpeed(new JSONObject().put("netType", 3), callback);
        assertEquals(225, (int) ends.poll(120, TimeUnit.SECONDS));

        System.clearProperty("speedtest.server");
        tester.startTestSpeed(param, callback);
        assertEquals(229, (int) ends.poll(120, TimeUnit.SECONDS));
        assertNull(SpeedTestConstants.placeholder);
    }
}
