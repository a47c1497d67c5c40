package com.galtaria.qaqc.nqdt.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView whose pages reach native handlers through window.WebViewJavascriptBridge (the script in
 * assets/WebViewJavascriptBridge.js, injected once a page has loaded). A message from H5 is
 * {"handlerName", "data", "callbackId"}; a handler's reply goes back as
 * {"responseId", "responseData"}.
 */
public class BridgeWebView extends WebView {

    public static final String toLoadJs = "WebViewJavascriptBridge.js";
    public static final String JS_INTERFACE_NAME = "AndroidBridge";

    public final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    public boolean hasLoadLocalJsFile = false;

    /**
     * Messages from BridgeJavascriptInterface (what = 1) are handled on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                handleMessageFromH5((String) msg.obj);
            }
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new BridgeJavascriptInterface(mainHandler), JS_INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
        setWebChromeClient(new BridgeWebChromeClient());
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public boolean isHasLoadLocalJsFile() {
        return hasLoadLocalJsFile;
    }

    public void setHasLoadLocalJsFile(boolean hasLoadLocalJsFile) {
        this.hasLoadLocalJsFile = hasLoadLocalJsFile;
    }

    private void handleMessageFromH5(String json) {
        try {
            JSONObject message = new JSONObject(json);
            BridgeHandler handler = messageHandlers.get(message.optString("handlerName"));
            if (handler == null) {
                BridgeLogger.e(BridgeLogger.TAG_CHROMIUM, "no handler for " + json);
                return;
            }
            final String callbackId = message.optString("callbackId", null);
            handler.handler(message.optString("data", null), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId == null) {
                        return;
                    }
                    try {
                        JSONObject response = new JSONObject();
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative("
                                + JSONObject.quote(response.toString()) + ");", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
