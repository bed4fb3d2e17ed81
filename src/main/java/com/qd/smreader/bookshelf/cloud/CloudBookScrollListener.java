/*
 * Loads the next page when scrolling stops at the end of the list outside edit mode. onScroll
 * records whether the last item, footer included, is visible, and onScrollStateChanged checks that
 * flag when scrolling goes idle.
 */
package com.qd.smreader.bookshelf.cloud;

import android.widget.AbsListView;

final class CloudBookScrollListener implements AbsListView.OnScrollListener {

    private boolean atTail;
    final CloudBookshelfActivity activity;

    CloudBookScrollListener(CloudBookshelfActivity activity) {
        this.activity = activity;
        atTail = false;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (atTail && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !activity.editMode) {
            // An empty moreUrl makes loadBookshelf do nothing, so the last page sends no further
            // requests.
            activity.loadBookshelf(activity.moreUrl);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            atTail = true;
        } else {
            atTail = false;
        }
    }
}
