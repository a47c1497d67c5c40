package com.galtaria.qaqc.nqdt.bridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import unnamed.IoUtils;

/**
 * Injects the bridge script into each page once it has loaded.
 */
public class BridgeWebViewClient extends WebViewClient {

    public BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webView != null) {
            webView.setHasLoadLocalJsFile(false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView != null && !webView.isHasLoadLocalJsFile()) {
            loadLocalJsFileAndInit(webView);
        }
    }

    /**
     * Runs assets/WebViewJavascriptBridge.js in the page, which defines window.WebViewJavascriptBridge.
     */
    public static void loadLocalJsFileAndInit(BridgeWebView webView) {
        InputStream in = null;
        try {
            in = webView.getContext().getAssets().open(BridgeWebView.toLoadJs);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            webView.evaluateJavascript(out.toString("UTF-8"), null);
            webView.setHasLoadLocalJsFile(true);
        } catch (Exception e) {
            BridgeLogger.e(BridgeLogger.TAG_CHROMIUM, "loadLocalJsFileAndInit: " + e);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
