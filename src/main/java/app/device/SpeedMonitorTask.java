/*
 * On each timer tick, reads the byte count and start time shared as statics on BandwidthTestThread
 * and derives current and overall rates. It writes these back to the same statics, together with a
 * running peak and the best windowed average. The figures go into a reused BandwidthMeterKit that
 * is sent through the shared notifier. The task cancels itself on timeout, on the failed flag, or
 * once sampleIndex reaches the thread count.
 */
package app.device;

import com.ralvivan.support.openapi.BandwidthMeterKit;

import java.util.TimerTask;

public class SpeedMonitorTask extends TimerTask {
    public static int windowSize = 5;

    public long lastBytes = 0;
    public long lastTime = -1;
    public int limit = BandwidthTestThread.getThreadCount();
    public BandwidthMeterKit meter = new BandwidthMeterKit();

    public int tick = 0;
    public float[] samples = new float[windowSize];

    public SpeedMonitorTask() {
    }

    @Override
    public void run() {
        long curBytes = BandwidthTestThread.contentLength;
        long curTs = System.currentTimeMillis();
        // Division is done in long arithmetic before the multiply by 1000, so rates move in steps
        // of 1000; e.g. 2500 bytes over 1000 ms gives 2000.
        BandwidthTestThread.avgRate = (curBytes - lastBytes)
                / (curTs - lastTime) * 1000;
        // Despite its name, this holds the average rate since startTime.
        BandwidthTestThread.minRate = curBytes
                / (curTs - BandwidthTestThread.startTime) * 1000;
        if (BandwidthTestThread.maxRate < BandwidthTestThread.avgRate) {
            BandwidthTestThread.maxRate = BandwidthTestThread.avgRate;
        }
        if (BandwidthTestThread.maxRate < BandwidthTestThread.minRate) {
            BandwidthTestThread.maxRate = BandwidthTestThread.minRate;
        }

        samples[tick % windowSize] = BandwidthTestThread.avgRate;
        // Averaging starts only once the window has filled (tick 5 with the default size) and only
        // if the newest sample is not negative.
        if (tick > windowSize - 1
                && samples[tick % windowSize] > -0.5) {
            float res = 0;
            if (tick == windowSize) {
                BandwidthTestThread.notifier.onNotify(
                        170,
                        1, 3, null);
            }
            for (int i = 0; windowSize > i; i++) {
                res += samples[(tick + i + 1) % windowSize];
                float temp = samples[(tick + i + 1) % windowSize];
            }
            res = res / windowSize;
            // lastRate only rises and is kept at least as high as the overall rate.
            if (BandwidthTestThread.lastRate < res) {
                BandwidthTestThread.lastRate = res;
            }
            if (BandwidthTestThread.lastRate < BandwidthTestThread.minRate) {
                BandwidthTestThread.lastRate = BandwidthTestThread.minRate;
            }
        }
        meter.setCurrent(BandwidthTestThread.avgRate);
        meter.setAverage(BandwidthTestThread.minRate);
        meter.setMaximum(BandwidthTestThread.maxRate);
        meter.setEvaluation(BandwidthTestThread.lastRate);
        BandwidthTestThread.notifier.onNotify(
                170,
                1, 5, meter);
        // The time limit is checked before the failed flag, so a tick meeting both reports 3,1; in
        // every end case this tick's figures were already published above.
        if (curTs - BandwidthTestThread.startTime >= BandwidthTestThread.sliceCount * 1000) {
            meter.recheckEva();
            BandwidthTestThread.failed = true;
            BandwidthTestThread.notifier.onNotify(
                    170,
                    3, 1, meter);
            this.cancel();
            return;
        }
        if (BandwidthTestThread.failed) {
            meter.recheckEva();
            BandwidthTestThread.notifier.onNotify(
                    170,
                    3, 3, meter);
            this.cancel();
            return;
        }
        if (BandwidthTestThread.sampleIndex >= limit) {
            meter.recheckEva();
            BandwidthTestThread.failed = true;
            BandwidthTestThread.notifier.onNotify(
                    170,
                    3, 2, meter);
            this.cancel();
            return;
        }

        // Skipped on ending ticks, since each of those branches returns first.
        lastBytes = curBytes;
        lastTime = curTs;
        tick++;
    }
}
