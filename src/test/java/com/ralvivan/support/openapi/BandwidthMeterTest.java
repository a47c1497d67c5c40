package com.ralvivan.support.openapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import speedserver.SpeedServer;

/**
 * The greedy bandwidth test against the stand-in speed-test server.
 */
@RunWith(RobolectricTestRunner.class)
public class BandwidthMeterTest {
    @Test
    public void measuresTheDownloadUntilTheTimeIsUp() throws Exception {
        ArrayBlockingQueue<Object[]> notes = new ArrayBlockingQueue<>(1000);
        IHandlerLikeNotify notifier = (what, arg1, arg2, obj) -> notes.add(new Object[]{what, arg1, arg2, obj});

        StBandwidthMeter.STOP(notifier);
        assertArrayEquals(new Object[]{170, 4, 2, null}, notes.poll());

        SpeedServer server = new SpeedServer();
        try {
            StBandwidthMeter.CONFIG(2, 8192);
            StBandwidthMeter.SET_TIMEOUT(2);
            StBandwidthMeter.START(notifier, server.url("/download"));
            assertArrayEquals(new Object[]{170, 1, 1, null}, notes.poll(120, TimeUnit.SECONDS));
            assertArrayEquals(new Object[]{170, 1, 2, null}, notes.poll(120, TimeUnit.SECONDS));
            Object[] note;
            do {
                note = notes.poll(120, TimeUnit.SECONDS);
            } while ((int) note[1] == 1);
            assertEquals(3, note[1]);
            assertEquals(1, note[2]);    // the time was up
            BandwidthMeterKit meter = (BandwidthMeterKit) note[3];
            assertTrue(meter.getAverage() > 1_000_000);
            assertTrue(meter.getMaximum() >= meter.getAverage());
            assertTrue(meter.getEvaluation() >= meter.getAverage());
        } finally {
            server.stop();
        }
    }
}
