package com.galtaria.qaqc.nqdt.task;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.galtaria.qaqc.nqdt.bridge.BridgeHandler;
import com.galtaria.qaqc.nqdt.bridge.BridgeWebView;
import com.galtaria.qaqc.nqdt.bridge.CallBackFunction;

import unnamed.BridgeViewClient;
import unnamed.PageLoadListener;
import unnamed.TaskItemBean;
import unnamed.ThreadUtils;

/**
 * Web experience probe on a given BridgeWebView: loads the item URL, injects the item's script
 * once the page has finished, and ends with onFinish when the script answers through
 * "NadSdkBridgehandler", or with onError on a page error or after timeOut seconds.
 */
public class NadJsTask implements ITask {
    public static final String TAG = NadJsTask.class.getSimpleName();
    public BridgeWebView nqdtWebView;
    public int timeOut;
    public String taskId;
    public TaskItemBean itemBean;
    public NqdtNetExpCallBack netExpCallBack;
    public CountDownTimer countDownTimer;
    public boolean isDone = false;

    public NadJsTask(BridgeWebView webView, int timeout, String taskId, TaskItemBean item, NqdtNetExpCallBack callBack) {
        this.nqdtWebView = webView;
        this.timeOut = timeout;
        this.taskId = taskId;
        this.itemBean = item;
        this.netExpCallBack = callBack;
    }

    private synchronized boolean finish() {
        if (isDone) {
            return false;
        }
        isDone = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        return true;
    }

    @Override
    public void execute() {
        if (nqdtWebView == null || TextUtils.isEmpty(itemBean.getUrl())) {
            netExpCallBack.onError();
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BridgeViewClient client = new BridgeViewClient(nqdtWebView);
                client.setListener(new PageLoadListener() {
                    @Override
                    public void onPageFinished(BridgeWebView webView) {
                        webView.evaluateJavascript(itemBean.getParam(), null);
                    }

                    @Override
                    public void onPageStarted(BridgeWebView webView) {
                    }

                    @Override
                    public void onError(String error) {
                        if (finish()) {
                            netExpCallBack.onError();
                        }
                    }
                });
                nqdtWebView.setWebViewClient(client);
                nqdtWebView.registerHandler("NadSdkBridgehandler", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        if (finish()) {
                            uploadResult(data, "/afb/sdk/saveExpeResult");
                            netExpCallBack.onFinish();
                        }
                    }
                });
                countDownTimer = new CountDownTimer(timeOut * 1000L, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if (finish()) {
                            netExpCallBack.onError();
                        }
                    }
                }.start();
                nqdtWebView.loadUrl(itemBean.getUrl());
            }
        });
    }

    @Override
    public void cancel() {
        finish();
    }

    @Override
    public void uploadResult(String content, String apiPath) {
        Log.i(TAG, "web result of " + taskId + ": " + content);
    }
}
