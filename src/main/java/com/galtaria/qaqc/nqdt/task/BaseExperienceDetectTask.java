/*
 * Base for detection tasks that drive a BridgeWebView and receive its page-load callbacks. Every
 * constructor first settles the WebView, either the one given or the one WebViewManager returns,
 * and then calls init. init wraps that WebView in a BridgeViewClient whose listener is this task,
 * so subclasses get the PageLoadListener calls. Subclasses supply execTask and cancelTask.
 * getProgress returns 0 and injectJs does nothing when the WebView is null.
 */
package com.galtaria.qaqc.nqdt.task;

import android.os.Build;
import android.webkit.WebView;

import com.galtaria.qaqc.nqdt.bridge.BridgeWebView;

import unnamed.BridgeViewClient;
import unnamed.PageLoadListener;
import unnamed.WebViewManager;

public abstract class BaseExperienceDetectTask implements PageLoadListener {

    public BridgeWebView nqdtWebView;

    public abstract void execTask();

    public abstract void cancelTask();

    public BridgeViewClient jsWebviewClient;
    public NqdtNetExpCallBack netExpCallBack;

    /**
     * 构造函数 (1)
     */
    public BaseExperienceDetectTask(NqdtNetExpCallBack netExpCallBack) {
        this.netExpCallBack = netExpCallBack;
        nqdtWebView = WebViewManager.getInstance().getOrCreateWebView();
        init();
    }

    /**
     * 构造函数 (2)
     */
    public BaseExperienceDetectTask(NqdtNetExpCallBack netExpCallBack, BridgeWebView bridgeWebView) {
        this.netExpCallBack = netExpCallBack;
        this.nqdtWebView = bridgeWebView;
        init();

    }

    /**
     * 构造函数 (3)
     */
    public BaseExperienceDetectTask() {
        nqdtWebView = WebViewManager.getInstance().getOrCreateWebView();
        init();
    }

    private void init() {
        // Covers constructor (2) being passed null: the manager's WebView is used instead.
        if (nqdtWebView == null) {
            nqdtWebView = WebViewManager.getInstance().getOrCreateWebView();
        }
        jsWebviewClient = new BridgeViewClient(nqdtWebView);
        jsWebviewClient.setListener(this);
    }


    /**
     * 获取 WebView  的进度
     *
     * @return 进度条
     */
    public int getProgress() {
        int progress = 0;
        if (nqdtWebView != null) {
            progress = nqdtWebView.getProgress();
        }
        return progress;
    }

    //注入 JS 脚本
    public void injectJs(String jsScript) {
        if (nqdtWebView != null) {
            // evaluateJavascript exists from KitKat (API 19); older devices run the script through
            // loadUrl, which needs the string to carry the javascript: scheme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                nqdtWebView.evaluateJavascript(jsScript, null);
            } else {
                nqdtWebView.loadUrl(jsScript);
            }
        }
    }

}
