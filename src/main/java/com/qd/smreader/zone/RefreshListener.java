/*
 * Pull-to-refresh handler. It reloads the style layout when one exists; otherwise it stops the
 * refresh spinner at once, since nothing will reload.
 */
package com.qd.smreader.zone;

import qd.android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final StyleActivity activity;

    RefreshListener(StyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        if (activity.styleLayout != null) {
            activity.styleLayout.reload(false, true);
            return;
        } else {
            activity.refreshLayout.setRefreshing(false);
            return;
        }
    }
}
