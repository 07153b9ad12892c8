// A small stand-in for the vendored web-container library: the library's web view, a plain WebView.
package com.mirino.sdk.activity.webview;

import android.content.Context;
import android.webkit.WebView;

public class AgentWebView extends WebView {

    public AgentWebView(Context context) {
        super(context);
    }
}
