// A small stand-in for the vendored web-container library: a plain WebView placed in the given
// container, with only the members BSSDKWebViewActivity calls.
package com.mirino.sdk.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class AgentWeb {

    /**
     * The caller's security choice; the stand-in adds no security handling of its own.
     */
    public enum SecurityType {
        strict
    }

    private final WebView webView;
    private final Lifecycle lifecycle = new Lifecycle();

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * Goes back one page; false when the web view has no page to go back to.
     */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * The back key goes back one page; true when it did.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    /**
     * Activity results (file choosers in the library); the stand-in starts none, so nothing to do.
     */
    public void uploadFileResult(int requestCode, int resultCode, Intent data) {
    }

    public Lifecycle getWebLifeCycle() {
        return lifecycle;
    }

    public class Lifecycle {

        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        /** Takes the web view out of its container first. */
        public void onDestroy() {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
    }

    /**
     * Collects the container, clients and header; {@link #go(String)} places the web view and loads
     * the page. Settings the stand-in does not act on (indicator, progress bar colour, error page,
     * security, parallel download, download icon, other-app links, unknown schemes and the
     * library's create and ready steps) are accepted and ignored.
     */
    public static class Builder {
        private final Activity activity;
        private ViewGroup container;
        private ViewGroup.LayoutParams layoutParams;
        private final Map<String, String> headers = new HashMap<String, String>();
        private ChromeClientCallbackManager.ReceivedTitleCallback titleCallback;
        private WebChromeClient chromeClient;
        private WebViewClient webViewClient;
        private WebView webView;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup container, ViewGroup.LayoutParams layoutParams) {
            this.container = container;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder defaultProgressBarColor() {
            return this;
        }

        public Builder openParallelDownload() {
            return this;
        }

        public Builder interceptUnknownScheme() {
            return this;
        }

        public Builder createAgentWeb() {
            return this;
        }

        public Builder ready() {
            return this;
        }

        /** A header sent with the first page request. */
        public Builder additionalHttpHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback titleCallback) {
            this.titleCallback = titleCallback;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient chromeClient) {
            this.chromeClient = chromeClient;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        /** Error page layout and its reload view id: ignored. */
        public Builder setMainFrameErrorView(int errorLayoutId, int reloadViewId) {
            return this;
        }

        /** Ignored. */
        public Builder setSecurityType(SecurityType securityType) {
            return this;
        }

        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        /** Download notification icon: ignored. */
        public Builder setNotifyIcon(int iconId) {
            return this;
        }

        /** Ignored. */
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        /**
         * Places the web view in the container with the given clients and loads the url with the
         * headers. The chrome client gets progress and titles; titles also go to the title callback.
         */
        public AgentWeb go(String url) {
            final WebChromeClient chrome = chromeClient;
            final ChromeClientCallbackManager.ReceivedTitleCallback callback = titleCallback;
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    chrome.onProgressChanged(view, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    chrome.onReceivedTitle(view, title);
                    callback.onReceivedTitle(view, title);
                }
            });
            container.addView(webView, layoutParams);
            webView.loadUrl(url, headers);
            return new AgentWeb(webView);
        }
    }
}
