/*
 * Runs one web page-load measurement on an Android WebView and reports the outcome through an
 * NqdtNetExpCallBack. execute records the start time and the received-byte total, then on the UI
 * thread starts a timeout timer, installs the bridge-aware client, registers the bridge handler
 * and loads the task URL. When the page finishes, callBack injects a script that posts
 * performance.timing back through the JavaScript bridge to handler, which stops the timer and
 * reports onFinish. If the timer runs out first, it sets timedOut and reports onError. That shared
 * flag keeps a later bridge reply from also reporting success.
 */
package com.galtaria.qaqc.nqdt.task;

import android.net.TrafficStats;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtaria.qaqc.nqdt.bridge.BridgeHandler;
import com.galtaria.qaqc.nqdt.bridge.BridgeWebView;
import com.galtaria.qaqc.nqdt.bridge.CallBackFunction;

import unnamed.BridgeViewClient;
import unnamed.PageLoadListener;
import unnamed.TaskItemBean;
import unnamed.ThreadUtils;
import unnamed.WebViewManager;

public class NadWebExpTask implements ITask {

    public static final String TAG = NadWebExpTask.class.getSimpleName();
    public TaskItemBean itemBean;
    /**
     * Receives the JSON of performance.timing from the page; the arrival alone ends the run,
     * whatever the payload.
     */
    public BridgeHandler handler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            Log.i(TAG, "  handler run in Thread: "+ ThreadUtils.getThreadInfo());
            // The page's timing arrived: the web stage is done.
            if (countDownTimer != null) countDownTimer.cancel();
            // Once the timer has fired, onError has already been sent, so returning here keeps
            // each run to one reported outcome.
            if (timedOut) return;
            netExpCallBack.onFinish();
        }
    };
    public BridgeViewClient jsWebviewClient;
    public String taskId;
    public long startTime ;
    public long startTrafficData;
    /**
     * Timeout in seconds; execute multiplies it by 1000, so the default 10 gives a 10000 ms
     * countdown.
     */
    public int timeOut = 10;
    public NqdtNetExpCallBack netExpCallBack;
    public boolean isInjected = false;
    public BridgeWebView nqdtWebView;
    /**
     * Receives page events from jsWebviewClient once init has linked them; only onPageFinished
     * drives the measurement.
     */
    public PageLoadListener callBack = new PageLoadListener() {
        @Override
        public void onPageStarted(BridgeWebView webView) {
            Log.i(TAG,"onPageStarted: "+webView.getUrl());
        }

        public boolean overrideUrlLoading(BridgeWebView view, String url) {
            return false;
        }

        @Override
        public void onError(String errorResult) {
            Log.i(TAG,"onError: "+errorResult);
        }

        @Override
        public void onPageFinished(BridgeWebView webView) {
            Log.i(TAG,"  onPageFinished"+ThreadUtils.getThreadInfo());
            // Runs when the page finishes, so the script reads performance.timing of the page that
            // just loaded.
            injectJS(itemBean.getParam());
        }
    };
    public TimeOutTimer countDownTimer;
    /**
     * Shared by the timer and the bridge handler; execute resets it at the start of each run.
     */
    private boolean timedOut = false;

    /**
     * 注入js
     */
    private void injectJS(String url) {
        Log.i(TAG,"  injectJS "+ThreadUtils.getThreadInfo());
        if (nqdtWebView!=null){
            // The handler name in this script must match the one registered in execute, or the
            // timing never reaches handler and only the timer can end the run.
            String jsContent ="var time = performance.timing;\n" +
                    "window.WebViewJavascriptBridge.callHandler('NadSdkBridgehandler', JSON.stringify(time), function() {});";
            // evaluateJavascript exists from KitKat on; older versions run the same script as a
            // javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                nqdtWebView.evaluateJavascript(jsContent, null);
            } else {
                nqdtWebView.loadUrl("javascript:" + jsContent);
            }
        }
    }

    /**
     * Whichever WebViewClient is set last is the one used, and execute's UI step sets
     * jsWebviewClient.
     */
    public void initWebSettins(){
        nqdtWebView.setWebViewClient(new  WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        WebSettings webSetting = nqdtWebView.getSettings();
        // JavaScript must be on for the injected timing script and the bridge to work.
        webSetting.setJavaScriptEnabled(true);
        // With no cache, each run measures a load from the network rather than from stored copies.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setLoadsImagesAutomatically(false);
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content modes exist only from Lollipop. HTTPS pages load HTTP images and media
            // but no HTTP scripts, which would reach the bridge handler.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }

    }
    /**
     * Builds the task and, through init, obtains the web view and wires its page events; nothing
     * loads until execute.
     */
    public NadWebExpTask(String taskId, TaskItemBean taskItemBean, NqdtNetExpCallBack callback) {
        this.taskId = taskId;
        itemBean = taskItemBean;
        netExpCallBack = callback;
        init();
        Log.d(TAG,"NadWebExpTask: "+ThreadUtils.getThreadInfo());
    }
    private void init(){
        nqdtWebView = WebViewManager.getInstance().getOrCreateWebView();
        // BridgeViewClient is built around this view and forwards its page events to callBack.
        jsWebviewClient = new BridgeViewClient(nqdtWebView);
        jsWebviewClient.setListener(callBack);
    }

    @Override
    public void execute() {
        // The start time and received-byte total are taken on the calling thread, before the UI
        // step is posted.
        startTime=System.currentTimeMillis();
        startTrafficData = TrafficStats.getTotalRxBytes();
        //开始的时候注册相关回调函数
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG,"  UI Thread "+ThreadUtils.getThreadInfo());
                // The reset means a timeout from an earlier run does not block this run's bridge
                // reply.
                timedOut = false;
                // A new timer for each run, ticking every 1000 ms; onTick does nothing, so only
                // the final onFinish matters.
                countDownTimer = new TimeOutTimer(timeOut * 1000,1000);
                if (countDownTimer!=null)
                    countDownTimer.start();
                // Client and handler are set before loadUrl, so no page event or bridge call from
                // this load is missed.
                nqdtWebView.setWebViewClient(jsWebviewClient);
                nqdtWebView.registerHandler("NadSdkBridgehandler", handler);
                if (!TextUtils.isEmpty(itemBean.getUrl())) {
                    if (nqdtWebView !=null ) {
                        nqdtWebView.loadUrl(itemBean.getUrl());
                        isInjected = false;
                    }
                }else if (countDownTimer!=null){
                    countDownTimer.cancel();
                    netExpCallBack.onFinish();
                }
            }
        });

    }

    @Override
    public void cancel() {

    }

    @Override
    public void uploadResult(String content, String reportType) {

    }

    /**
     * It is built on the UI thread in execute, so CountDownTimer delivers its callbacks on that
     * thread's looper.
     */
    public class TimeOutTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimeOutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            // Set before onError, so a bridge reply that arrives later is ignored at the handler's
            // check.
            timedOut = true;
            netExpCallBack.onError();
        }

    }

    public class UploadCollector implements Runnable {

        @Override
        public void run() {

        }
    }

}
