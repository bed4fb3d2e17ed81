/*
 * Click handler for the back to top title: scrolls the style list to its first item and puts the
 * page title back.
 */
package com.qd.smreader.zone;

import android.view.View;

final class BackToTopClickListener implements View.OnClickListener {
    final StyleActivity activity;

    BackToTopClickListener(StyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.styleLayout.getListView().setSelection(0);
        if (activity.originalTitle == null) {
            activity.originalTitle = activity.titleView.getText().toString();
        }
        activity.titleView.setText(activity.originalTitle);
        // Removing the queued message 2 stops StyleHandler from restoring the title again after
        // this click.
        activity.titleHandler.removeMessages(2);
        activity.backToTopShowing = false;
    }

}
