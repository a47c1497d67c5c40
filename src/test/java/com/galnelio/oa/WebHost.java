package com.galnelio.oa;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web host as the app opens a page: DWebViewActivity with name/url, and what X5 hands to the system WebView. */
final class WebHost {

    private WebHost() {
    }

    static DWebViewActivity open(String name, String url) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DWebViewActivity.class).putExtra("name", name).putExtra("url", url);
        return Robolectric.buildActivity(DWebViewActivity.class, i).setup().get();
    }

    /** X5 without its core falls back to the system WebView, which Robolectric shadows. */
    static ShadowWebView web(WebTx5Activity host) {
        return shadowOf((android.webkit.WebView) host.getWebView().getView());
    }

    /** The object the page reaches as window.appxinhu. */
    static AndroidJs js(WebTx5Activity host) {
        return (AndroidJs) web(host).getJavascriptInterface("appxinhu");
    }
}
