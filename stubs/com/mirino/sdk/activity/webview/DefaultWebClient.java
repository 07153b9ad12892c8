// A small stand-in for the vendored web-container library: only the choice of how links to other
// apps are opened, which the stand-in accepts and does not act on.
package com.mirino.sdk.activity.webview;

public class DefaultWebClient {

    public enum OpenOtherPageWays {
        ASK
    }
}
