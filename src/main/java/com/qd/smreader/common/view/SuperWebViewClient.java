/*
 * Forwards four SDK WebViewClient events to a PageLoadListener and drops the view, url and other
 * arguments; none of the overrides call the superclass.
 */
package com.qd.smreader.common.view;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 把网页加载的各个阶段转给PageLoadListener
 */
public class SuperWebViewClient extends WebViewClient {

    /**
     * 网页加载状态的监听
     */
    public interface PageLoadListener {
        void onPageStarted();

        void onPageFinished();

        void onHistoryUpdated();

        void onReceivedError();
    }

    private final PageLoadListener listener;

    public SuperWebViewClient(PageLoadListener listener) {
        // The listener must not be null, because every override calls it without a check.
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        listener.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        listener.onPageFinished();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Also fires for reloads, since isReload is not read.
        listener.onHistoryUpdated();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        listener.onReceivedError();
    }
}
