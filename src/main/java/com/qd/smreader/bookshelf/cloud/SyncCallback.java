/*
 * Download callback for books synced while their row is off screen; it does nothing when a
 * download finishes.
 */
package com.qd.smreader.bookshelf.cloud;

import com.qd.smreader.bookshelf.listener.BookDownloadCallback;

final class SyncCallback implements BookDownloadCallback {
    final BatchDownloadConfirmListener owner;

    SyncCallback(BatchDownloadConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onDownloaded() {
    }
}
