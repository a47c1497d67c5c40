/*
 * Owns one BridgeWebView, either built from a given context and configured by initWebView or taken
 * from WebViewManager, and wraps loading, script execution, clearing and teardown around it. Each
 * wrapper checks the field for null, so once destroy has nulled it every call does nothing and
 * getProgress returns 0. Only the context constructor applies initWebView's settings.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtaria.qaqc.nqdt.NqdtSDK;
import com.galtaria.qaqc.nqdt.bridge.BridgeHandler;
import com.galtaria.qaqc.nqdt.bridge.BridgeWebView;

import java.lang.ref.WeakReference;

public class BridgeWebViewHolder {
    public BridgeWebView webView;

    /**
     * 使用给定上下文创建并初始化WebView
     */
    public BridgeWebViewHolder(WeakReference<Context> context) {
        // The weak reference is read once here and is not stored.
        webView = new BridgeWebView(context.get());
        initWebView();
    }

    /**
     * 注册handler
     */
    public void registerHandler(BridgeHandler handler) {
        if (webView != null) {
            // Every handler is registered under one fixed name.
            webView.registerHandler("NadSdkBridgehandler", handler);
        }
    }

    /**
     * 执行js脚本
     */
    public void executeScript(String script) {
        if (webView != null) {
            // evaluateJavascript needs KITKAT; on older versions loadUrl only runs the script if
            // it is a javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(script, null);
            } else {
                webView.loadUrl(script);
            }
        }
    }

    public int getProgress() {
        if (webView != null) {
            return webView.getProgress();
        }
        return 0;
    }

    public BridgeWebViewHolder() {
        // A pooled view from WebViewManager is preferred; the fallback uses the application
        // context, and neither path applies initWebView.
        BridgeWebView WebView = WebViewManager.getInstance().getOrCreateWebView();
        if (WebView != null) {
            webView = WebView;
        } else {
            webView = new BridgeWebView(NqdtSDK.getApplicationContext().getApplicationContext());
        }
    }

    /**
     * Load url
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 清除页面
     */
    public void clearPage() {
        if (webView == null) {
            return;
        }
        // Loading about:blank first replaces the visible page, then clearCache(true) removes the
        // disk cache as well as the memory cache.
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.clearCache(true);
    }

    /**
     * 销毁
     */
    public void destroy() {
        if (webView == null) {
            return;
        }
        // Called off the main thread, destroy returns early and leaves the view and the field
        // untouched.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        //先停止加载界面
        webView.stopLoading();
        //移除挂起的回调和消息
        if (webView.getHandler() != null) {
            // Passing null removes every pending callback and message on the view's handler, so
            // none of them runs against the torn-down view.
            webView.getHandler().removeCallbacksAndMessages(null);
        }
        webView.loadUrl("about:blank");
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.setTag(null);
        webView.clearHistory();
        webView.clearCache(true);
        webView.removeAllViews();
        // Removing the view from its parent before nulling the field leaves no layout showing it;
        // the cast assumes the parent is a ViewGroup.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView = null;
    }

    public final void initWebView() {
        //禁止打开外部浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return false;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        webSettings.setLoadsImagesAutomatically(false);  // 不自动加载图片
        // 禁用文件访问
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 混合内容只放行图片和音视频，不放行脚本
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 音视频播放，不需要用户点击才能播放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
    }
}
