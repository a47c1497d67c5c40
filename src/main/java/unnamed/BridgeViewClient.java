/*
 * Forwards page-load events from a bridge WebView to one optional PageLoadListener and cancels any
 * load that hits a certificate error. Each callback runs the superclass handler first, then
 * notifies the listener only when the view is a BridgeWebView and a listener has been set.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.galtaria.qaqc.nqdt.bridge.BridgeWebView;
import com.galtaria.qaqc.nqdt.bridge.BridgeWebViewClient;

public class BridgeViewClient extends BridgeWebViewClient {
    public static final String TAG = "BridgeViewClient";
    /**
     * Stays null until setListener is called; while it is null, every event stops after the
     * superclass handler.
     */
    public PageLoadListener listener;

    public void setListener(PageLoadListener listener) {
        this.listener = listener;
    }

    public BridgeViewClient(BridgeWebView webView) {
        super(webView);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The instanceof test guards the cast in the next call, so a plain WebView never reaches
        // the listener.
        if (view != null && view instanceof BridgeWebView) {
            if (listener != null) {
                listener.onPageFinished((BridgeWebView) view);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        String message = "onPageStarted: " + url;
        if (view != null && view instanceof BridgeWebView) {
            if (listener != null) {
                listener.onPageStarted((BridgeWebView) view);
            }
        }
    }

    /**
     * This overload passes every failure's description to onError with no main-frame check, unlike
     * the request-based overload below.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        String message = "onReceivedError: " + description;
        if (view != null && view instanceof BridgeWebView) {
            if (listener != null) {
                listener.onError(description);
            }
        }
    }


    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The handler is cancelled for every SSL error, and the listener is not notified.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        String message = "onReceivedSslError: " + sslError;
        // 证书校验失败，不继续加载
        sslErrorHandler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        String message = "onReceivedError: " + error.getDescription();
        if (view != null && view instanceof BridgeWebView) {
            if (listener != null) {
                // Only a failed main document reaches onError, so a broken image or script does
                // not; concatenating with "" turns the CharSequence description into a String.
                if (request.isForMainFrame()) {
                    listener.onError("" + error.getDescription());
                }
            }
        }
    }
}
