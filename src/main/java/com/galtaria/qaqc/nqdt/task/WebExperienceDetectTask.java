/*
 * Web light-app experience task that plugs its load and page hooks into BaseExperienceDetectTask.
 * execTask registers a ModeBridgeHandler built with 1 and loads the task URL, and each finished
 * page gets DEFAULT_JS_CONTENT injected.
 */
package com.galtaria.qaqc.nqdt.task;

import android.text.TextUtils;

import com.galtaria.qaqc.nqdt.bridge.BridgeWebView;

import unnamed.ModeBridgeHandler;
import unnamed.TaskItemBean;

/**
 * web 轻应用体验测试
 */
public class WebExperienceDetectTask extends BaseExperienceDetectTask{

    public static final String DEFAULT_JS_CONTENT = "";
    public TaskItemBean itemBean;

    public String taskId;

    public WebExperienceDetectTask(TaskItemBean itemBean,String taskId, NqdtNetExpCallBack callback) {
        super(callback);
        this.itemBean = itemBean;
        this.taskId = taskId;
    }



    @Override
    public void execTask() {
        // An empty URL loads nothing and registers no handler, and this method sends no callback.
        if (!TextUtils.isEmpty(itemBean.getUrl())) {
            nqdtWebView.registerHandler("NadSdkBridgeHandler",
                    new ModeBridgeHandler(1));
            nqdtWebView.loadUrl(itemBean.getUrl());
        }
    }

    @Override
    public void onPageStarted(BridgeWebView webView) {

    }

    public boolean overrideUrlLoading(BridgeWebView view, String url) {
        return false;
    }

    @Override
    public void onError(String errorResult) {

    }

    @Override
    public void onPageFinished(BridgeWebView webView) {
        injectJs(DEFAULT_JS_CONTENT);
    }

    @Override
    public void cancelTask() {

    }

    /**
     * Passes a caller-supplied web view to the base class, while the first constructor passes only
     * the callback.
     */
    public WebExperienceDetectTask(BridgeWebView webView,TaskItemBean itemBean,String taskId, NqdtNetExpCallBack callback) {
        super(callback,webView);
        this.itemBean = itemBean;
        this.taskId = taskId;
    }
}
