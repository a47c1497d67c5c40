package com.loc.assistantloc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.api.location.CmccLocationListener;
import com.obnofen.api.location.LocationManager;

import org.json.JSONObject;

/**
 * H5辅助定位：给WebView注入JS对象cmccLocation。页面调用cmccLocation.getLocation("回调函数名")单次定位，
 * 或cmccLocation.watchLocation("回调函数名")连续定位；每个结果以JSON调用页面的回调函数。clearWatch停止定位并移除对象。
 */
public class AsstitantLoctionJs implements CmccLocationListener {
    private static final String JS_NAME = "cmccLocation";
    private final Context mContext;
    private final WebView mWebView;
    private LocationManager mLocationManager;
    private String mCallback;

    public AsstitantLoctionJs(Context context, WebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void defineObject() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(this, JS_NAME);
    }

    @JavascriptInterface
    public void getLocation(String callback) {
        start(callback, true);
    }

    @JavascriptInterface
    public void watchLocation(String callback) {
        start(callback, false);
    }

    private void start(final String callback, final boolean once) {
        if (callback == null || !callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return;
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                stop();
                mCallback = callback;
                mLocationManager = new LocationManager(mContext);
                mLocationManager.setOption(new CmccLocationClientOption().setOnceLocation(once).setNeedAddress(true));
                mLocationManager.setLocationListener(AsstitantLoctionJs.this);
                mLocationManager.startLocation();
            }
        });
    }

    private void stop() {
        if (mLocationManager != null) {
            mLocationManager.unRegisterLocationListener(this);
            mLocationManager.stopLocation();
            mLocationManager = null;
        }
    }

    public void clearWatch() {
        stop();
        mWebView.removeJavascriptInterface(JS_NAME);
    }

    @Override
    public void onLocationChanged(CmccLocation location) {
        if (mCallback == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("errorCode", location.getErrorCode());
            json.put("errorInfo", location.getErrorInfo());
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            json.put("accuracy", location.getAccuracy());
            json.put("address", location.getAddress());
            json.put("time", location.getTime());
            mWebView.evaluateJavascript(mCallback + "(" + json + ")", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
