/*
 * Runs a multi-threaded download bandwidth test against one URL. It first probes the URL with a
 * single HTTP request. If the probe passes, it creates threadCount DownloadThread workers, resets
 * the shared rate figures and the SpeedMonitorTask, schedules that task on a fresh Timer and then
 * starts the workers. Most fields are static, so the URL, notifier, failure flag and rate figures
 * are shared by every instance. Results and errors go out through notifier.onNotify with 170 as
 * the first argument.
 */
package app.device;

import com.ralvivan.support.openapi.IHandlerLikeNotify;
import com.ralvivan.support.openapi.StBandwidthMeter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

public class BandwidthTestThread extends Thread {
    public static int threadCount = 20;
    public static String url;
    public int port = 5555;
    public DownloadThread dts[];
    public static IHandlerLikeNotify notifier;
    public static long contentLength;
    public static boolean failed = false;
    public static int connectTimeoutMs = 10 * 1000;
    public static int readTimeoutMs = 10 * 1000;
    public static int sliceCount = 10;
    public static int sampleCount = 10;
    public static int sampleIndex = 0;
    public SpeedMonitorTask task;
    public Timer timer;
    public static long startTime;
    public static float minRate;
    public static float maxRate;
    public static float lastRate;
    public static float avgRate;

    public static int getThreadCount() {
        return threadCount;
    }


    /**
     * Stores the notifier and URL in static fields, so a newer instance replaces them for all
     * instances. The sample window is set to StBandwidthMeter.EVA_LEAP only when that value
     * exceeds 5: 8 gives an 8-entry window, while 4 leaves the current size.
     */
    public BandwidthTestThread(IHandlerLikeNotify notifier, String url) {
        BandwidthTestThread.notifier = notifier;
        BandwidthTestThread.url = url;

        /*
         * 如果有必要，修改最新速率的平均列表长度。
         * */

        int tEvalLeap = StBandwidthMeter.EVA_LEAP;

        if (tEvalLeap > 5)
            SpeedMonitorTask.windowSize = tEvalLeap;


        failed = false;

        task = new SpeedMonitorTask();
    }

    @Override
    public void run() {

        // Workers left over from an earlier run are only reported here; they are neither stopped
        // nor waited for before the new set is created.
        if (dts != null) {
            //如果上次刚开启的工作线程还有在运行的不能进行下一次开启。
            for (int i = 0; i < dts.length; ++i) {
                if (dts[i].isAlive()) {
                    System.out.println("[" + dts[i].getId() + "] still working");
                }
            }
        }

        URL u;
        HttpURLConnection conn;
        int err;
        failed = false;

        try {
            u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setUseCaches(false);
            conn.setConnectTimeout(connectTimeoutMs);
            conn.setReadTimeout(readTimeoutMs);

            err = conn.getResponseCode();
            // 206 is accepted along with 200, so a partial-content reply passes the probe; any
            // other status is sent to the notifier as text and the run ends with no workers.
            if (200 != err && 206 != err) {
                notifier.onNotify(170, 4, 3, "" + err);
                return;
            }

            contentLength = conn.getContentLength();
        } catch (Exception e) {
            // A failed probe, such as a bad URL or a 10 s connect or read timeout with the
            // defaults, marks the run failed before any worker exists.
            failed = true;
            notifier.onNotify(170, 4, 4, null);
            return;
        }
        try {

            dts = new DownloadThread[threadCount];

            for (int i = 0; i < threadCount; i++) {
                dts[i] = new DownloadThread(port);
                dts[i].setPriority(Thread.MAX_PRIORITY);
            }

            contentLength = -1;
            minRate = -1;
            maxRate = -1;
            lastRate = -1;
            avgRate = -1;
            sampleIndex = 0;
            startTime = System.currentTimeMillis();

            // The old Timer is cancelled and replaced, since a cancelled java.util.Timer cannot
            // schedule further tasks.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            notifier.onNotify(170, 1, 2, null);

            timer = new Timer();

            // reset the monitor before scheduling it again
            task.lastBytes = 0L;
            task.tick = 0;
            task.meter.reset();
            task.lastTime = startTime;
            // Every slot up to windowSize is cleared, so samples must hold at least windowSize
            // entries after the constructor may have raised it.
            for (int i = 0; i < SpeedMonitorTask.windowSize; i++) {
                task.samples[i] = -1.0F;
            }

            // Scheduling comes after startTime and lastTime are set and before any worker starts,
            // so the first 500 ms interval is measured from that common start.
            timer.schedule(task, 500, 500);

            for (int i = 0; i < threadCount; i++) {
                dts[i].start();
            }

        } catch (Exception e) {
            failed = true;
            notifier.onNotify(170, 4, 5, null);
            return;
        }
    }
}
