/*
 * Pull-to-refresh handler: each refresh reloads the first page, whose books replace the list.
 * Scroll changes are ignored.
 */
package com.qd.smreader.bookshelf.cloud;

import com.qd.smreader.AppConstants;
import com.qd.smreader.common.view.RefreshGroup;

final class RefreshListener implements RefreshGroup.RefreshListener {
    final CloudBookshelfActivity activity;

    RefreshListener(CloudBookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChanged(int totalScroll) {
    }

    @Override
    public final void onRefresh() {
        activity.loadBookshelf(AppConstants.CLOUD_BOOKSHELF_URL);
    }
}
