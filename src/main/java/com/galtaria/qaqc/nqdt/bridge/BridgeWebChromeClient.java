/*
 * Watches page-load progress and, once a BridgeWebView reaches 80 percent, has BridgeWebViewClient
 * load the local bridge script and initialise it.
 */
package com.galtaria.qaqc.nqdt.bridge;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BridgeWebChromeClient extends WebChromeClient {

    public final static int FINISH_THRESHOLD = 80;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        BridgeLogger.d(BridgeLogger.TAG_CHROMIUM, "onProgressChanged() ---> progress: " + newProgress);
        // Progress events arrive many times per load. The flag check skips views that report the
        // script already loaded, and views of other WebView types are ignored.
        if (newProgress >= FINISH_THRESHOLD && view instanceof BridgeWebView) {
            if (!((BridgeWebView)view).isHasLoadLocalJsFile()) {
                BridgeLogger.d(BridgeLogger.TAG_CHROMIUM, "onProgressChanged() ---> load local js file");
                BridgeWebViewClient.loadLocalJsFileAndInit((BridgeWebView)view);
            }
        }
    }

}
