/*
 * Runs when a batch sync is confirmed: it leaves edit mode and starts a download for each book it
 * was given. A book whose row is on screen downloads through that row, so the row can switch to
 * read when done. Other books go straight to BookDownloader with a SyncCallback.
 */
package com.qd.smreader.bookshelf.cloud;

import android.content.DialogInterface;

import com.qd.netprotocol.NdCloudBookshelfData;
import com.qd.smreader.bookread.download.BookDownloader;

import java.util.Iterator;
import java.util.List;

final class BatchDownloadConfirmListener implements DialogInterface.OnClickListener {
    final CloudBookshelfActivity activity;
    private final List selectedBooks;

    BatchDownloadConfirmListener(CloudBookshelfActivity activity, List selectedBooks) {
        this.activity = activity;
        this.selectedBooks = selectedBooks;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.setEditMode(false);
        Iterator iterator = selectedBooks.iterator();
        while (iterator.hasNext()) {
            NdCloudBookshelfData.CloudBookInfo bookInfo = (NdCloudBookshelfData.CloudBookInfo) iterator.next();
            // The adapter's getView tags each row with its ResID. This returns the visible row, or
            // null when the row is off screen or recycled to another book.
            CloudBookItemView itemView = (CloudBookItemView) activity.bookListView.findViewWithTag(bookInfo.ResID);
            if (itemView != null) {
                itemView.downloadBook();
            } else {
                BookDownloader.download(bookInfo.ResName, bookInfo.ResID, false, new SyncCallback(this));
            }
        }
    }
}
