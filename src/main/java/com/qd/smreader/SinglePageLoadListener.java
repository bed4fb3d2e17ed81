/*
 * Page-load callbacks for the single-page WebView of BaseBrowserActivity. These callbacks drive
 * the activity's shared loading view and title. They also keep the main WebView hidden while the
 * single page is in front.
 */
package com.qd.smreader;

import android.view.View;
import android.view.ViewGroup;

import com.qd.smreader.common.view.SuperWebViewClient;

/**
 * Load callbacks while the single page is shown; webView is kept hidden behind it.
 */
final class SinglePageLoadListener implements SuperWebViewClient.PageLoadListener {
    /**
     * Holds the activity so the callbacks can reach its public views and its loading and title
     * methods.
     */
    final BaseBrowserActivity activity;

    SinglePageLoadListener(BaseBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted() {
        activity.showLoading();
        // The null checks allow callbacks that arrive before onCreate has set the views.
        if (activity.webView != null)
            activity.webView.setVisibility(View.GONE);
        if (activity.singlePageWebView != null)
            activity.singlePageWebView.setVisibility(View.VISIBLE);

    }

    @Override
    public final void onPageFinished() {
        // The about:blank load used when closing the single page leaves title and loading state
        // alone.
        if (activity.singlePageWebView != null
                && !"about:blank".equals(activity.singlePageWebView.getUrl())) {
            activity.updateTitle();
            activity.hideLoading();
            activity.onPageLoaded();
        }
    }

    @Override
    public final void onHistoryUpdated() {
        // Hides webView again on each history update so it stays behind the single page.
        if (activity.webView != null) {
            activity.webView.setVisibility(ViewGroup.GONE);
        }
    }

    @Override
    public final void onReceivedError() {
    }

}
