// Stand-in for com.tencent.smtt.sdk.WebViewClient (Tencent X5): called from the platform WebViewClient by WebView.
package com.tencent.smtt.sdk;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
