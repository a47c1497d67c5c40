/*
 * Measures video playback for one task item through a page script. The constructor builds a
 * BridgeHandler for the result JSON the page sends back, plus a PageLoadListener. init sets
 * options on the given WebView, wires a BridgeWebViewHolder whose own WebView loads the page, and
 * creates the countdown timer. execute starts the timer, records the start time and the
 * received-byte counter, and loads the URL. The item's param is injected once, on page finish or
 * on a late timer tick. A page result, a load error or a timeout ends the run, and each path goes
 * through uploadResult, which tears down and then posts.
 */
package com.galtaria.qaqc.nqdt.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.galtaria.qaqc.nqdt.NqdtSDK;
import com.galtaria.qaqc.nqdt.bridge.BridgeHandler;
import com.galtaria.qaqc.nqdt.bridge.BridgeWebView;
import com.galtaria.qaqc.nqdt.bridge.CallBackFunction;
import com.galtaria.qaqc.nqdt.model.DetectResult;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;

import unnamed.BridgeViewClient;
import unnamed.BridgeWebViewHolder;
import unnamed.HttpUtil;
import unnamed.PageLoadListener;
import unnamed.SilentVideoResultsBean;
import unnamed.TaskItemBean;
import unnamed.TimeUtils;

/**
 * Description: <执行 视频体验拨测任务><br>
 */
public class NadVideoJsTask implements ITask {
    public static final String TAG = NadVideoJsTask.class.getSimpleName();
    /**
     * Only its settings are configured; uploadResult sets it to null, and the result handler then
     * ignores any data still arriving.
     */
    public BridgeWebView nqdtVideoWebview;
    /**
     * Replaced in the constructor by a value of at least 20; read in seconds.
     */
    public int timeOut = 10;
    public String taskId;
    public TaskItemBean itemBean;
    public BridgeHandler handler;
    /**
     * Set by injectJs so the script runs once per execute; execute clears it.
     */
    public boolean isInjected = false;
    public PageLoadListener callBack;
    public TimeOutTimer countDownTimer;
    /**
     * Wall-clock start of the load and TrafficStats' received-byte total at that moment;
     * initVideoResult measures against both.
     */
    public long startTime;
    public long startTrafficData;
    public BridgeWebViewHolder execWrapper;
    public NqdtNetExpCallBack netExpCallBack;

    public NadVideoJsTask(BridgeWebView nqdtWebview, int timeout, String taskid, TaskItemBean item, NqdtNetExpCallBack expCallBack) {
        this.handler = new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e(TAG, "Results From Web : >>>>>>>>" + data);
                // A null WebView means uploadResult already ran for this task, for example after a
                // timeout or load error, so the late result is dropped rather than uploaded again.
                if (nqdtVideoWebview != null) {
                    if (null != execWrapper) {
                        execWrapper.clearPage();
                    }
                    //1.处理 结果
                    String result = parseResult(data);
                    //上传结果
                    uploadResult(result, "/afb/sdk/saveExpeResult");
                }
            }
        };
        this.callBack = new PageLoadListener() {

            public boolean overrideUrlLoading(BridgeWebView webView, String url) {
                return false;
            }


            @Override
            public void onPageStarted(BridgeWebView webView) {
                Log.e(TAG, "onPageStarted: " + webView.getUrl());
            }

            @Override
            public void onPageFinished(BridgeWebView webView) {
                Log.e(TAG, "onPageFinished: " + webView.getUrl());
                // onPageFinished can fire more than once for one load; the isInjected flag keeps
                // the script from running twice.
                injectJs();
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "onError: " + error);
                if (null != execWrapper) {
                    execWrapper.clearPage();
                }
                // -2 is the flag for a load error. The timer uses -1, and parseResult uses 0 for
                // no usable result and -3 for a page-reported exception. 1, set by
                // initVideoResult, marks success.
                uploadErrResult(error, -2);
            }
        };
        this.nqdtVideoWebview = nqdtWebview;
        // Math.max keeps the timer at 20 seconds or more: 10 becomes 20, 30 stays 30.
        this.timeOut = Math.max(20, timeout);
        this.taskId = taskid;
        this.itemBean = item;
        this.netExpCallBack = expCallBack;
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        //Webview 配置
        WebSettings webSettings = nqdtVideoWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadsImagesAutomatically(false); // 图片在打开网页时不加载

        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, MIXED_CONTENT_ALWAYS_ALLOW lets an https page load http resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Available from API 17; with false, media can start without a user touch, which
            // nobody gives during a silent probe.
            webSettings.setMediaPlaybackRequiresUserGesture(false);// 允许自动播放
        }
        // The page loads in the holder's own WebView, so its events are watched there.
        execWrapper = new BridgeWebViewHolder(new WeakReference<Context>(NqdtSDK.getApplicationContext()));
        // The client reports page events of the holder's WebView to callBack, and the handler
        // receives data the page sends over the bridge.
        BridgeViewClient jsWebviewClient = new BridgeViewClient(execWrapper.webView);
        jsWebviewClient.setListener(callBack);
        execWrapper.webView.setWebViewClient(jsWebviewClient);
        execWrapper.registerHandler(handler);

        // timeOut seconds with one tick per second: 20 gives 20000 ms and about 20 onTick calls
        // before onFinish.
        countDownTimer = new TimeOutTimer(timeOut * 1000, 1000);

    }

    private SilentVideoResultsBean initVideoResult() {
        SilentVideoResultsBean resultsBean = new SilentVideoResultsBean();
        resultsBean.setTaskId(taskId);
        resultsBean.setCreateTime(TimeUtils.getCurrentTime());
        resultsBean.setUrl(itemBean.getUrl());
        resultsBean.setUrlType(itemBean.getUrlType());
        resultsBean.setSuccessFlag(1);
        long endTime = System.currentTimeMillis();
        // The +1 keeps the divisor above zero when start and end fall in the same millisecond.
        long durationMs = endTime - startTime + 1;
        long totalRxBytes = TrafficStats.getTotalRxBytes();
        // Received bits per second, then ÷1024 ÷1024. For example, 2,621,440 bytes over about 10 s
        // is 20,971,520 bits, about 2,097,152 bit/s, or about 2.0. TrafficStats counts the whole
        // device, so any other traffic during the probe is included.
        double rxBytes = (totalRxBytes - startTrafficData) * 8;
        double totalSec = durationMs / 1000.0;
        rxBytes = rxBytes / totalSec;
        rxBytes = rxBytes / 1024.0;
        rxBytes = rxBytes / 1024.0;//mb/s

        resultsBean.setVideoRate(rxBytes);
        return resultsBean;
    }

    private void injectJs() {
        if (isInjected) {
            return;
        }
        if (null != execWrapper) {
            String jsScript = "javascript:" + itemBean.getParam();
            // The item's param is the script body; javascript: is prefixed before the holder runs
            // it.
            execWrapper.executeScript(jsScript);
            isInjected = true;
        }
    }

    private String parseResult(String data) {
        // Gson returns null for null or empty data, which leads to the else branch with -1 values
        // and flag 0.
        VideoResult videoResult = new Gson().fromJson(data, VideoResult.class);
        SilentVideoResultsBean resultsBean = initVideoResult();
        if (videoResult != null) {
            // The page's rate goes through the same ×8 ÷1024 ÷1024, so 262,144 becomes 2.0; only a
            // positive value replaces the traffic-based rate from initVideoResult.
            double videoRate = videoResult.getVideoRate() * 8;
            videoRate = videoRate / 1024.0;
            videoRate = videoRate / 1024.0;//mb/s
            if (videoRate > 0) {
                resultsBean.setVideoRate(videoRate);
            }
            resultsBean.setFirstPlayTime(videoResult.getFirstPlayTime());
            resultsBean.setLagDelays(videoResult.getLagDelays());
            resultsBean.setLagDelaysPercent(videoResult.getLagDelaysPercent());
            resultsBean.setFps(videoResult.getFps());
            resultsBean.setMediaSrc(videoResult.getMediaSrc());
            resultsBean.setResolution(videoResult.getResolution());
            resultsBean.setException(videoResult.getException());
            // A page-reported exception sets the flag to -3, while the measured fields are still
            // kept.
            if (!TextUtils.isEmpty(videoResult.getException())) {
                resultsBean.setSuccessFlag(-3);
            }
        } else { //说明 值为 null
            resultsBean.setVideoRate(-1.0);
            resultsBean.setFirstPlayTime(-1.0);
            resultsBean.setLagDelays(-1.0);
            resultsBean.setLagDelaysPercent(-1.0);
            resultsBean.setFps(-1.0);
            resultsBean.setMediaSrc("not find video src");
            resultsBean.setResolution("");
            resultsBean.setException(" ");
            resultsBean.setSuccessFlag(0);
        }
        DetectResult result = new DetectResult(resultsBean);
        result.setPassId(taskId);
        return new Gson().toJson(result);
    }

    /**
     * Gson maps the page's JSON onto these fields by name.
     */
    public class VideoResult implements Serializable {
        public static final long serialVersionUID = 5970989502960573619L;
        public double videoRate;
        public double firstPlayTime;
        public double lagDelays;
        public double lagDelaysPercent;
        public double fps;
        public String resolution;
        public String mediaSrc;
        public String params;
        public String exception;
        public String remarks;


        public String getException() {
            return exception;
        }

        public void setException(String exception) {
            this.exception = exception;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getResolution() {
            return resolution;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public double getVideoRate() {
            return videoRate;
        }

        public void setVideoRate(double videoRate) {
            this.videoRate = videoRate;
        }

        public double getFirstPlayTime() {
            return firstPlayTime;
        }

        public void setFirstPlayTime(double firstPlayTime) {
            this.firstPlayTime = firstPlayTime;
        }

        public double getLagDelays() {
            return lagDelays;
        }

        public void setLagDelays(double lagDelays) {
            this.lagDelays = lagDelays;
        }

        public double getLagDelaysPercent() {
            return lagDelaysPercent;
        }

        public void setLagDelaysPercent(double lagDelaysPercent) {
            this.lagDelaysPercent = lagDelaysPercent;
        }

        public double getFps() {
            return fps;
        }

        public void setFps(double fps) {
            this.fps = fps;
        }

        public String getMediaSrc() {
            return mediaSrc;
        }

        public void setMediaSrc(String mediaSrc) {
            this.mediaSrc = mediaSrc;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }
    }

    private void uploadErrResult(String errMsg, int errCode) {
        // Error results still carry the creation time and the traffic-based rate measured up to
        // now by initVideoResult.
        SilentVideoResultsBean resultsBean = initVideoResult();
        resultsBean.setException(errMsg);
        resultsBean.setSuccessFlag(errCode);
        DetectResult result = new DetectResult(resultsBean);
        result.setPassId(taskId);
        uploadResult(new Gson().toJson(result), "/afb/sdk/saveExpeResult");
    }


    public class TimeOutTimer extends CountDownTimer {

        public TimeOutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //完整加载完成
            int progress = execWrapper.getProgress();
            // Backup trigger for injection: progress must be above 90 and, with timeOut 20, less
            // than 19000 ms must be left, so at least about a second has passed. injectJs does
            // nothing once the script has run.
            if (progress > 90 && millisUntilFinished < (timeOut - 1) * 1000) {
                injectJs();
                return;
            }
        }

        @Override
        public void onFinish() {
            // Reached only if neither cancel nor uploadResult cancelled the timer first; the
            // result is sent as "TimeOut" with flag -1.
            if (null != execWrapper) {
                execWrapper.clearPage();
            }
            uploadErrResult("TimeOut", -1);
        }
    }

    @Override
    public void cancel() {
        // Stops the timer and destroys the holder, but neither uploads nor calls netExpCallBack.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        if (null != execWrapper) {
            execWrapper.destroy();
        }
    }

    @Override
    public void execute() {
        // With no URL nothing is measured or uploaded; onFinish is still called so the caller's
        // chain moves on.
        if (TextUtils.isEmpty(itemBean.getUrl())) {
            cancel();
            execWrapper = null;
            netExpCallBack.onFinish();
            return;
        }
        // The timer, start time and byte counter are all taken just before loadUrl, so the
        // measurement spans the page load.
        countDownTimer.start();
        startTime = System.currentTimeMillis();
        startTrafficData = TrafficStats.getTotalRxBytes();
        execWrapper.loadUrl(itemBean.getUrl());
        isInjected = false;
    }

    @Override
    public void uploadResult(String data, String apiPath) {
        // Teardown comes first, so the timer cannot fire later and the handler drops any late page
        // result.
        if (null != execWrapper) {
            execWrapper.destroy();
        }
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        nqdtVideoWebview = null;
        execWrapper = null;
        // onFinish runs before the post, so the next stage starts without waiting for the network;
        // if postAsync throws IOException, onError is called as well.
        netExpCallBack.onFinish();
        try {
            Log.w(TAG, "video uploadResult: " + data);
            HttpUtil.postAsync("/sdc/result/saveVideo", data);
        } catch (IOException e) {
            e.printStackTrace();
            netExpCallBack.onError();
        }
    }
}
