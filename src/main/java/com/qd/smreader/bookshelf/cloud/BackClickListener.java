/*
 * Closes the cloud bookshelf screen when its back control is tapped, by finishing the activity it
 * was built with.
 */
package com.qd.smreader.bookshelf.cloud;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final CloudBookshelfActivity activity;

    BackClickListener(CloudBookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
