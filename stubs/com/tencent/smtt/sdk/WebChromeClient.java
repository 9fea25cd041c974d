// Stand-in for com.tencent.smtt.sdk.WebChromeClient (Tencent X5): called from the platform WebChromeClient by WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
