/*
 * Download callback for one row: when the book finishes, it swaps the row's sync button for the
 * read button, but only if the row still shows that book and is not in edit mode.
 */
package com.qd.smreader.bookshelf.cloud;

import android.view.View;

import com.qd.netprotocol.NdCloudBookshelfData;
import com.qd.smreader.bookshelf.listener.BookDownloadCallback;

final class CloudBookItemListener implements BookDownloadCallback {
    final CloudBookItemView itemView;
    private final NdCloudBookshelfData.CloudBookInfo bookInfo;

    CloudBookItemListener(CloudBookItemView view) {
        this.itemView = view;
        this.bookInfo = view.bookInfo;
    }

    @Override
    public final void onDownloaded() {
        // A row that the list has since bound to another book is left alone.
        if (itemView.bookInfo == bookInfo && !bookInfo.isEditMode) {
            itemView.downloadButton.setVisibility(View.GONE);
            itemView.readButton.setVisibility(View.VISIBLE);
        }
    }
}
