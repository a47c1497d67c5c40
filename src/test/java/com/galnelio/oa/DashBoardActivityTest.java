package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galtaria.qaqc.nqdt.NqdtStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import nqdtserver.NqdtServer;
import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.ProgressListener;
import unnamed.StatsUtils;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {

    private NqdtServer server;
    private Thread counters;

    @Before
    public void setUp() throws Exception {
        server = NqdtStandIn.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DashBoardActivity.PERMISSIONS);
        // the phone's traffic counters count what crosses the loopback to the stand-in
        counters = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                ShadowTrafficStats.setTotalRxBytes((int) server.bytesSent.get());
                ShadowTrafficStats.setTotalTxBytes((int) server.bytesReceived.get());
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        counters.start();
    }

    @After
    public void tearDown() {
        counters.interrupt();
        server.stop();
    }

    /** As AndroidJs.openSpeedTest starts it. */
    private DashBoardActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class)
                .putExtra("orderId", "SD_2022_05").putExtra("userSign", "13800000000")
                .putExtra("tel", "13800000000").putExtra("province", "山东").putExtra("city", "济南")
                .putExtra("address", "").putExtra("uploadUrl", server.url());
        return Robolectric.buildActivity(DashBoardActivity.class, intent).setup().get();
    }

    private static double number(DashBoardActivity a, int id) {
        return Double.parseDouble(((TextView) a.findViewById(id)).getText().toString());
    }

    @Test
    public void wifiSpeedTestDownloadsUploadsReportsAndShowsItsResults() throws Exception {
        DashBoardActivity activity = open();
        activity.findViewById(R.id.doSpeedTest).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = (ListView) shadowOf(dialog).getView();
        choices.performItemClick(null, 0, 0); // "Wifi测速"

        StandIn.await(() -> DashBoardActivity.speedTestResult != null
                && !server.received("/sdc/data/saveSpeedTestResult").isEmpty());
        assertEquals(1, server.received("/speedtest/abilityToSchedule/dispatch").size());
        assertTrue(server.received("/speedtest/abilityToSchedule/dispatch").get(0).contains("\"tel\":\"13800000000\""));
        assertTrue(number(activity, R.id.downAvg) > 0);
        assertTrue(number(activity, R.id.downMax) >= number(activity, R.id.downAvg));
        assertTrue(number(activity, R.id.upMax) > 0);
        assertFalse(server.received("/speedtest/upload").isEmpty());
        assertEquals(1, server.received("/speedtest/report").size());
        assertFalse(DashBoardActivity.speedTestResult.getDownloadList().isEmpty());
        assertTrue(server.received("/sdc/data/saveSpeedTestResult").get(0).contains("\"orderNo\":\"SD_2022_05\""));
    }

    @Test
    public void aFinishedDownloadIsNotStartedAgain() throws Exception {
        String url = server.url() + "/speedtest/download?once";
        AtomicLong downloaded = new AtomicLong();
        AtomicBoolean done = new AtomicBoolean();
        DownloadManager.getInstance().download(url, "once.so", new ProgressListener() {
            public void onProgress(long currentBytes, long totalBytes) { downloaded.accumulateAndGet(currentBytes, Math::max); }
            public void onSpeedUpdate(long bytesPerSecond, long progressBefore) { }
            public void onComplete(File file) { done.set(true); }
            public void onFailure(Exception e) { }
        });
        ThreadPoolExecutor pool = (ThreadPoolExecutor) DownloadManager.getInstance().getExecutor();
        StandIn.await(() -> done.get() && pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        for (DownloadTask task : DownloadManager.getInstance().readyTasks) assertFalse(url.equals(task.getUrl()));
        assertTrue(downloaded.get() < 2L * NqdtServer.FILE_SIZE);
    }

    @Test
    public void cancellingOneDownloadLetsAnotherFinish() throws Exception {
        String other = server.url() + "/speedtest/download?other";
        String cancelled = server.url() + "/speedtest/download?cancelled";
        AtomicLong otherBytes = new AtomicLong();
        AtomicReference<Object> otherEnd = new AtomicReference<>();
        DownloadManager.getInstance().download(other, "other.so", new ProgressListener() {
            public void onProgress(long currentBytes, long totalBytes) { otherBytes.set(currentBytes); }
            public void onSpeedUpdate(long bytesPerSecond, long progressBefore) { }
            public void onComplete(File file) { otherEnd.compareAndSet(null, "complete"); }
            public void onFailure(Exception e) { otherEnd.compareAndSet(null, e); }
        });
        StandIn.await(() -> otherBytes.get() > 0);
        DownloadManager.getInstance().download(cancelled, "cancelled.so", new ProgressListener() {
            public void onProgress(long currentBytes, long totalBytes) { }
            public void onSpeedUpdate(long bytesPerSecond, long progressBefore) { }
            public void onComplete(File file) { }
            public void onFailure(Exception e) { }
        });
        StandIn.await(() -> new ArrayList<>(DownloadManager.getInstance().runningTasks).stream()
                .anyMatch(task -> cancelled.equals(task.getUrl())));
        DownloadManager.getInstance().cancel(cancelled);
        StandIn.await(() -> otherEnd.get() != null);
        assertEquals("complete", otherEnd.get());
    }

    @Test
    public void averageLeavesOutTheTwoSlowestSeconds() {
        assertEquals(3.5, StatsUtils.trimmedMean(new ArrayList<>(Arrays.asList(4.0, 1.0, 3.0, 2.0))), 1e-9);
    }

    @Test
    public void cancelBeforeAnyTestClosesTheScreen() {
        DashBoardActivity activity = open();
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
