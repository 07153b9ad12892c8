// A small stand-in for the vendored web-container library: the holder of the page-title callback.
package com.mirino.sdk.activity.webview;

import android.webkit.WebView;

public class ChromeClientCallbackManager {

    /**
     * Told the title of each page the web view receives.
     */
    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
