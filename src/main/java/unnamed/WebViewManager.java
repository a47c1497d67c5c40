/*
 * Keeps one BridgeWebView for the process in a static field and builds it on the main thread with
 * a fixed, restrictive set of settings. init schedules creation and returns at once, replacing any
 * existing view. getOrCreateWebView creates the view only if it is absent and blocks its caller
 * until it exists. Every instance shares the static field, but locking uses each instance's own
 * monitor, so callers coordinate only through the same instance, such as the one from getInstance.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.galtaria.qaqc.nqdt.NqdtSDK;
import com.galtaria.qaqc.nqdt.bridge.BridgeWebView;

public class WebViewManager {
    public static BridgeWebView webView;


    public static class InstanceHolder {
        /**
         * Created once, on first use of InstanceHolder, through class initialisation.
         */
        public static final WebViewManager INSTANCE = new WebViewManager();
        public static WebViewManager getInstance() {
            return INSTANCE;
        }
    }

    public WebViewManager(){}

    public static WebViewManager getInstance() {
        return WebViewManager.InstanceHolder.getInstance();
    }

    public static BridgeWebView setWebView(BridgeWebView view) {
        // Returns its argument so creation and assignment can be chained.
        webView = view;
        return view;
    }

    public static BridgeWebView getWebView() {
        return webView;
    }

    public void  init(Context context){
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Unlike getOrCreateWebView, this does not check for an existing view and replaces
                // it each time init runs.
                WebViewManager.setWebView(new BridgeWebView(context));
                WebSettings settings = WebViewManager.getWebView().getSettings();
                // JavaScript is on, with no cache, no automatic images and no file access. Mixed
                // content other than images and media is blocked from API 21 and media may autoplay
                // from API 17.
                settings.setJavaScriptEnabled(true);
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                settings.setLoadsImagesAutomatically(false);
                settings.setAllowFileAccess(false);
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    settings.setMediaPlaybackRequiresUserGesture(false);
                }
            }
        });

    }
    /**
     * The view is created and configured on the main thread, once. A caller on another thread
     * waits (wait gives up the lock meanwhile) until it exists; it gets null only if interrupted.
     */
    public synchronized BridgeWebView getOrCreateWebView() {
        if (webView == null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (WebViewManager.this) {
                        // Checked again under the lock so that a second queued creation does not
                        // replace a view made by an earlier one.
                        if (webView == null) {
                            WebViewManager.setWebView(new BridgeWebView(NqdtSDK.getApplicationContext()));
                            WebSettings settings = WebViewManager.getWebView().getSettings();
                            settings.setJavaScriptEnabled(true);
                            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                            settings.setLoadsImagesAutomatically(false);
                            settings.setAllowFileAccess(false);
                            settings.setAllowFileAccessFromFileURLs(false);
                            settings.setAllowUniversalAccessFromFileURLs(false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                settings.setMediaPlaybackRequiresUserGesture(false);
                            }
                        }
                        // Wakes waiters whether or not this run created the view, so a caller that
                        // queued a redundant creation still returns.
                        WebViewManager.this.notifyAll();
                    }
                }
            });
            // Loops because wait can wake spuriously or on another notifyAll; the condition, not
            // the wakeup, ends the wait.
            while (webView == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt status that wait cleared, so callers higher up can
                    // still see it.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return webView;
    }

}
