/*
 * Passes page-load events from the web view client on to BaseBrowserActivity. When a page starts,
 * it shows the loading state and may hide the web view. When a page finishes, it lifts the
 * network-image block. Outside single-page mode it then updates the title and bottom bar, clears
 * history once if asked, and calls onPageLoaded; in single-page mode it makes the web view visible
 * again. Errors show the error view.
 */
package com.qd.smreader;

import android.view.View;
import android.view.ViewGroup;

import com.qd.smreader.common.view.SuperWebViewClient;
import com.qd.smreaderlib.util.LogUtil;

final class PageStateListener implements SuperWebViewClient.PageLoadListener {
    final BaseBrowserActivity activity;

    PageStateListener(BaseBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished() {
        if (activity.webView != null) {
            activity.hideLoading();
            activity.webView.getSettings().setBlockNetworkImage(false);//取消图片阻塞
            if (!activity.isSinglePageApp()) {//非单页应用
                activity.updateTitle();

                activity.hideLoading();
                activity.showBottom();

                // needClearHistory works once: whichever of page finish or history update sees it
                // first clears the history and resets the flag.
                if (activity.needClearHistory) {
                    activity.webView.clearHistory();
                    activity.needClearHistory = false;
                }
                activity.onPageLoaded();

            } else {
                activity.webView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onPageStarted() {
        LogUtil.debug("Current Url : " + activity.webView.getUrl());
        activity.showLoading();

        if (activity.hideWebViewOnLoad && activity.webView != null) {
            activity.webView.setVisibility(ViewGroup.GONE);
        }

    }

    @Override
    public final void onHistoryUpdated() {
        if (activity.needClearHistory) {
            activity.webView.clearHistory();
            activity.needClearHistory = false;
        }
    }

    @Override
    public final void onReceivedError() {
        activity.showErrorView();

    }
}
