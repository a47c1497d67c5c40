/*
 * Receives page start, page finish and load error events from BridgeViewClient.
 */
package unnamed;

import com.galtaria.qaqc.nqdt.bridge.BridgeWebView;

public interface PageLoadListener {
    void onPageFinished(BridgeWebView webView);

    void onPageStarted(BridgeWebView webView);

    void onError(String error);
}
