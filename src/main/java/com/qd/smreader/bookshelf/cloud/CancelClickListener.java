package com.qd.smreader.bookshelf.cloud;

import android.content.DialogInterface;

/**
 * Cancelling a batch sync or a batch delete does nothing. Edit mode and the current selections stay as they were.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    final CloudBookshelfActivity activity;

    CancelClickListener(CloudBookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
