// Stand-in for the X5 browser engine's WebViewClient; the X5 WebView stand-in hands the
// android.webkit calls on to it.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/**
 * Lacks X5's shouldOverrideUrlLoading and its other callbacks.
 */
public class WebViewClient {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
