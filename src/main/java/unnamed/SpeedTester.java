/*
 * Runs a two-phase network speed test for one account and order. It asks the dispatcher for a test
 * node, then downloads from it for 15 seconds and uploads to it for 15 seconds, while a monitor
 * samples the device's received or sent bytes once a second. Each sample becomes a speed that is
 * sent live to the callback and kept in a list. After both phases, the trimmed mean and maximum of
 * each list go to the callback, the node's report URL and a result endpoint. The phases run in
 * sequence on one worker task, and the two monitors use one scheduler that is replaced between
 * phases.
 */
package unnamed;

import android.net.TrafficStats;
import android.text.TextUtils;

import com.galtaria.qaqc.nqdt.NqdtSDK;
import com.galtaria.qaqc.nqdt.interfaces.callback.ISpeedTestCallBack;
import com.galtaria.qaqc.nqdt.model.speedtest.SpeedAndGroupDetectResult;
import com.galtaria.qaqc.nqdt.model.speedtest.SpeedTestDispatchDetail;
import com.galtaria.qaqc.nqdt.model.speedtest.SpeedTestDispatchRequest;
import com.galtaria.qaqc.nqdt.model.speedtest.SpeedTestReport;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SpeedTester {
    public static final String TAG = "SpeedTester";

    /**
     * Monitor ticks write these on the scheduler thread while the worker thread reads them, hence
     * copy-on-write lists.
     */
    public CopyOnWriteArrayList<Double> downloadSpeeds = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<Double> uploadSpeeds = new CopyOnWriteArrayList<>();

    public long lastRxBytes = 0;
    public long currentRxBytes = 0;
    public long rxDelta = 0;
    public long lastTxBytes = 0;
    public long currentTxBytes = 0;
    public long txDelta = 0;

    /**
     * Each flag is false until its monitor's first tick has taken a baseline byte count;
     * startSpeedTest resets both so every test starts from a fresh baseline.
     */
    public boolean downloadDone = false;
    public boolean uploadDone = false;

    public ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public String account;
    public String region;
    public String json;
    public String orderNo;
    public String speedTimeTag;

    public float speedEstimate;
    public float uploadEstimate;

    public SpeedTestDispatchDetail dispatchDetail;
    public ExecutorService executor;
    public ISpeedTestCallBack callback;
    public SpeedAndGroupDetectResult result;
    public String localCity;
    public String localProvince;

    public SpeedTester(String account, String region, String json, String orderNo, String speedTimeTag) {
        this.account = account;
        this.region = region;
        this.json = json;
        this.orderNo = orderNo;
        this.speedTimeTag = speedTimeTag;
        this.localCity = NqdtSDK.getNqdtConfig().city;
        this.localProvince = NqdtSDK.getNqdtConfig().province;

        executor = NqdtSDK.getSingleThreadPool();
        // Initial estimates passed to the dispatch request.
        uploadEstimate = 1000;
        speedEstimate = 1000;

        result = new SpeedAndGroupDetectResult();
    }

    public void startSpeedTest(ISpeedTestCallBack iSpeedTestCallBack) {
        // All four identifiers must be non-empty; otherwise the error goes to the given callback
        // and no work starts. json may be empty.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(region) || TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(speedTimeTag)) {
            iSpeedTestCallBack.onError(new UnsupportedOperationException("参数格式非法"));
            return;
        }
        callback = iSpeedTestCallBack;
        // Falls back to a private single thread when the SDK supplies no pool.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        downloadDone = false;
        uploadDone = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SpeedTestDispatchRequest speedTestDispatchRequest
                        = new SpeedTestDispatchRequest(speedEstimate, uploadEstimate);

                speedTestDispatchRequest.setTel(account);
                speedTestDispatchRequest.setRegion(region);
                speedTestDispatchRequest.setJson(json);
                dispatchDetail = SpeedTestDispatcher.dispatch(speedTestDispatchRequest, orderNo);
                if (dispatchDetail != null) {
                    // The scheduler may have been shut down by stop or by an earlier run, and a
                    // shut-down executor rejects new tasks, so it is replaced first.
                    if (scheduler == null || scheduler.isShutdown()) {
                        scheduler = Executors.newSingleThreadScheduledExecutor();
                    }
                    scheduler.scheduleAtFixedRate(new DownloadMonitor(), 0, 1, TimeUnit.SECONDS);
                    DownloadManager.getInstance().download(dispatchDetail.getDownloadURL(), "temp.so",
                            new SpeedTestListener(dispatchDetail.getDownloadURL(), "temp.so",
                                    iSpeedTestCallBack));
                    try {
                        // The download phase lasts a fixed 15 seconds whether or not the file
                        // finishes; an interrupt only ends the wait early.
                        Thread.sleep(15000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    DownloadManager.getInstance().cancel(dispatchDetail.getDownloadURL());
                    if (scheduler != null && !scheduler.isShutdown()) {
                        // Stops further download sampling before the samples are summarised.
                        scheduler.shutdownNow();
                    }
                    // Download figures are delivered here and again in notifyResults.
                    iSpeedTestCallBack.onDownload(StatsUtils.trimmedMean(downloadSpeeds), StatsUtils.max(downloadSpeeds));
                    if (scheduler == null || scheduler.isShutdown()) {
                        scheduler = Executors.newSingleThreadScheduledExecutor();
                    }
                    // The upload monitor runs on a fresh scheduler; its first tick sets the
                    // sent-bytes baseline and records 0.
                    scheduler.scheduleAtFixedRate(new UploadMonitor(), 0, 1, TimeUnit.SECONDS);
                    DownloadExecutor.getInstance().download(dispatchDetail.getUploadURL(), "temp.so",
                            new UploadListener(dispatchDetail.getUploadURL(), "temp.so",
                                    iSpeedTestCallBack));
                    try {
                        Thread.sleep(15000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (scheduler != null && !scheduler.isShutdown()) {
                        scheduler.shutdown();
                    }
                    DownloadExecutor.getInstance().cancelDownloads(dispatchDetail.getUploadURL());
                    notifyResults(dispatchDetail);

                } else {
                    iSpeedTestCallBack.onError(new Exception("未获取到测速节点"));
                }
            }
        });
    }

    public final void notifyResults(SpeedTestDispatchDetail dispatchDetail) {
        // These values are read before saveResult clears the lists, so the callback, the report
        // and the saved result all use the same samples.
        double downloadAvg = StatsUtils.trimmedMean(downloadSpeeds);
        double downloadMax = StatsUtils.max(downloadSpeeds);
        double uploadMax = StatsUtils.max(uploadSpeeds);
        double uploadAvg = StatsUtils.trimmedMean(uploadSpeeds);
        //上报结果
        callback.onDownload(downloadAvg, downloadMax);
        callback.onUpload(uploadAvg, uploadMax);
        // The report is posted synchronously to the node's URL before the result is saved; a
        // failure there is only printed.
        reportSpeedTest(downloadAvg, downloadMax, uploadAvg, uploadMax, dispatchDetail.getReportURL());

        saveResult(downloadAvg, downloadMax, uploadAvg, uploadMax, dispatchDetail);

    }


    public final void saveResult(double downloadAvg, double downloadMax, double uploadAvg, double uploadMax, SpeedTestDispatchDetail dispatchDetail) {
        result.setBandWidthAccount(account);
        result.setCreateTime(System.currentTimeMillis());
        result.setDomainCity(dispatchDetail.getCity());
        result.setDomainProv(dispatchDetail.getProvince());
        // download and upload hold the maxima as strings; the averages go into separate fields
        // below.
        result.setDownload(downloadMax + "");
        result.setUpload(uploadMax + "");
        result.setOrderNo(orderNo);
        result.setSpeedTimeTag(speedTimeTag);
        result.setValidityFlag(1);

        result.setDownloadAvg(downloadAvg + "");
        result.setUploadAvg(uploadAvg + "");
        result.setLocalCity(localCity);
        result.setLocalProvince(localProvince);

        // Copies are stored before the live lists are cleared for the next run.
        result.setDownloadList(new ArrayList<>(downloadSpeeds));
        result.setUploadList(new ArrayList<>(uploadSpeeds));

        downloadSpeeds.clear();
        uploadSpeeds.clear();
        try {
            // The result reaches the callback before it is posted to the save endpoint; only an
            // IOException from the post is caught here.
            callback.onFinish(result);
            HttpUtil.postAsync("/sdc/data/saveSpeedTestResult",new Gson().toJson(result));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void reportSpeedTest(double downloadAvg, double downloadMax, double uploadAvg, double uploadMax, String reportURL) {
        SpeedTestReport speedTestReport = new SpeedTestReport();
        speedTestReport.setDownloadAvg(downloadAvg + "");
        speedTestReport.setDownloadMax(downloadMax + "");
        speedTestReport.setException("");
        speedTestReport.setUploadAvg(uploadAvg + "");
        speedTestReport.setUploadMax(uploadMax + "");

        try {
            HttpUtil.postWithSign(reportURL, new Gson().toJson(speedTestReport));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        // Downloads are cancelled by URL only once a dispatch has returned details.
        if (dispatchDetail != null) {
            DownloadManager.getInstance().cancel(dispatchDetail.getDownloadURL());
            DownloadExecutor.getInstance().cancelDownloads(dispatchDetail.getDownloadURL());
        }
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        // shutdown does not interrupt a test task that is already running; that task goes on
        // through its sleeps and phases.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    public class DownloadMonitor implements Runnable {
        @Override
        public void run() {
            // TrafficStats counts bytes for the whole device since boot, so traffic from other
            // apps is part of each sample.
            currentRxBytes = TrafficStats.getTotalRxBytes();
            if (!downloadDone) {
                lastRxBytes = currentRxBytes;
                downloadDone = true;
            }
            // Example: 1,310,720 bytes received in one tick gives 1310720 × 8 / 1024 / 1024 =
            // 10.0. The first tick of a phase always gives 0 because last was just set to current.
            rxDelta = currentRxBytes - lastRxBytes;
            lastRxBytes = currentRxBytes;

            double downloadSpeed = rxDelta * 8.0 / 1024 / 1024;

            callback.onDownloading(downloadSpeed);
            downloadSpeeds.add(downloadSpeed);
        }
    }

    public class UploadMonitor implements Runnable {
        @Override
        public void run() {
            // Mirrors DownloadMonitor with sent bytes: the first tick gives 0, and later ticks
            // give the per-second change scaled the same way.
            currentTxBytes = TrafficStats.getTotalTxBytes();
            if (!uploadDone) {
                lastTxBytes = currentTxBytes;
                uploadDone = true;
            }
            txDelta = currentTxBytes - lastTxBytes;
            lastTxBytes = currentTxBytes;
            double uploadSpeed = txDelta * 8.0 / 1024 / 1024;
            callback.onUploading(uploadSpeed);
            uploadSpeeds.add(uploadSpeed);
        }
    }
}
