package com.qd.smreader.bookshelf.cloud;

import android.view.View;

import com.qd.smreader.bookshelf.listener.BookDownloadCallback;

/**
 * Download callback for one row that swaps sync for read. Rows in edit mode hide both buttons, so
 * they are left alone.
 */
final class CloudBookItemListener implements BookDownloadCallback {
    final CloudBookItemView itemView;

    CloudBookItemListener(CloudBookItemView view) {
        this.itemView = view;
    }

    @Override
    public final void onDownloaded() {
        if (!itemView.bookInfo.isEditMode) {
            itemView.downloadButton.setVisibility(View.GONE);
            itemView.readButton.setVisibility(View.VISIBLE);
        }
    }
}
