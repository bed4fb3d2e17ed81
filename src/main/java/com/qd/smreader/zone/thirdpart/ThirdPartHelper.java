/*
 * Exposes openUrl and setTitle to a web page's script under the name thirdpart and runs each call
 * on the main thread by posting it to a handler there, so the LinkCallback may touch views. Posts
 * run in the order the page made the calls.
 */
package com.qd.smreader.zone.thirdpart;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

/**
 * 第三方页面的脚本接口（window.thirdpart）：打开链接、更新标题，在主线程转给LinkCallback
 */
public final class ThirdPartHelper {

    /**
     * 第三方页面的链接回调
     */
    public interface LinkCallback {
        void onOpenUrl(String url);

        void onTitleChanged(String title);
    }

    private final LinkCallback callback;
    /**
     * Bound to the main looper, so the helper can be built on any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ThirdPartHelper(WebView webView, LinkCallback callback) {
        this.callback = callback;
        // Registered in the constructor, so the bridge is there for pages loaded after this point.
        webView.addJavascriptInterface(this, "thirdpart");
    }

    @JavascriptInterface
    public void openUrl(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onOpenUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTitleChanged(title);
            }
        });
    }
}
