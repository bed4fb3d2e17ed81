// Stand-in for the X5 browser engine's WebChromeClient; the X5 WebView stand-in hands the
// android.webkit calls on to it.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * X5's client has many more callbacks, such as onProgressChanged.
 */
public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }
}
