// A small stand-in for the vendored web-container library (kept under its obfuscated names): the
// holder of the page-title callback.
package com.mirino.sdk.activity.webview;

import android.webkit.WebView;

public class l {

    /**
     * Told the title of each page the web view receives.
     */
    public interface c {
        void a(WebView view, String title);
    }
}
