/*
 * Applies one cloud bookshelf response to the activity's list, footer, edit button and refresh
 * layout. A request for CLOUD_BOOKSHELF_URL is the first page: it hides the waiting and loading
 * views, and its books replace the list. A request for any other URL is a next page, and its books
 * are appended. A non-empty moreUrl in the response keeps the footer and is stored for the scroll
 * listener to request next; an empty one removes the footer and stops paging.
 */
package com.qd.smreader.bookshelf.cloud;

import android.text.TextUtils;
import android.view.View;

import com.app.coolreader.R;
import com.qd.netprotocol.NdCloudBookshelfData;
import com.qd.smreader.AppConstants;
import com.qd.smreader.common.request.RequestCallback;
import com.qd.smreader.common.request.RequestManager;
import com.qd.smreader.util.ViewVisibilityUtil;

/**
 * Handles a shelf page response. Matching requestedUrl against CLOUD_BOOKSHELF_URL picks replace
 * or append.
 */
final class CloudBookLoadCallback implements RequestCallback {
    final CloudBookshelfActivity activity;
    private final String requestedUrl;

    CloudBookLoadCallback(CloudBookshelfActivity activity, String requestedUrl) {
        this.activity = activity;
        this.requestedUrl = requestedUrl;
    }

    @Override
    public final void onPulled(int requestCode, Object output, RequestManager.RequestInfo requestInfo) {
        NdCloudBookshelfData data = (NdCloudBookshelfData) output;
        if (AppConstants.CLOUD_BOOKSHELF_URL.equals(requestedUrl)) {
            activity.hideWaiting();
            if (activity.refreshLayout != null) {
                activity.refreshLayout.hideLoadingView();
                activity.refreshLayout.hideErrorView();
            }
        }
        // A pull-to-refresh header that is still showing is closed on every successful response,
        // first page or not.
        if (activity.refreshLayout != null && activity.refreshLayout.isHeaderViewRefresh()) {
            activity.refreshLayout.doHeaderViewRefreshComplete();
        }

        // A response with no books ends paging. On the first page it also empties the list, shows
        // the empty layout and hides Edit; an empty next page keeps the books already listed.
        if (data.bookInfoList != null && data.bookInfoList.size() != 0) {
            ViewVisibilityUtil.setViewVisibility(activity.editButton, View.VISIBLE);
            ViewVisibilityUtil.setViewVisibility(activity.findViewById(R.id.cloud_bookshelf_empty_layout), View.GONE);

            if (TextUtils.isEmpty(data.moreUrl)) {
                activity.bookListView.removeFooterView(activity.footerView);
                activity.moreUrl = "";
                activity.bookListView.removeFooterView(activity.footerView);
            } else {
                activity.moreUrl = data.moreUrl;
                // Removing before adding means a footer already present is not added a second
                // time.
                activity.bookListView.removeFooterView(activity.footerView);
                activity.bookListView.addFooterView(activity.footerView);
            }

            if (AppConstants.CLOUD_BOOKSHELF_URL.equals(requestedUrl)) {
                activity.adapter.setBooks(data.bookInfoList);

            } else {
                // Scrolls to the position just past the current books, where the first appended
                // book will sit. For example, after a 20-book first page this is position 20.
                activity.bookListView.setSelection(activity.adapter.getCount());
                activity.adapter.appendBooks(data.bookInfoList);
            }
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.moreUrl = "";
            activity.bookListView.removeFooterView(activity.footerView);
            if (AppConstants.CLOUD_BOOKSHELF_URL.equals(requestedUrl)) {
                activity.adapter.setBooks(data.bookInfoList);
                activity.adapter.notifyDataSetChanged();
                activity.findViewById(R.id.cloud_bookshelf_empty_layout).setVisibility(View.VISIBLE);
                ViewVisibilityUtil.setViewVisibility(activity.editButton, View.GONE);
            }
        }
    }

    @Override
    public final void onError(int requestCode, int target, RequestManager.RequestInfo requestInfo) {
        // With a null refresh layout an error changes nothing; otherwise the pull-to-refresh
        // header is always closed.
        if (activity.refreshLayout != null) {
            if (AppConstants.CLOUD_BOOKSHELF_URL.equals(requestedUrl)) {
                // A failed first page replaces the loading view with the error page. A failed next
                // page leaves the list and footer as they were.
                activity.refreshLayout.hideLoadingView();
                activity.refreshLayout.showErrorPage();
                // Only a failed first page hides Edit; after a failed next page the listed books
                // can still be edited.
                activity.editButton.setVisibility(View.GONE);
            }
            activity.refreshLayout.doHeaderViewRefreshComplete();
        }
    }
}
