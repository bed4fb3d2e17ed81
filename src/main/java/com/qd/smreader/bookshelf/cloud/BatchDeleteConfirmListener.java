/*
 * Runs when a batch delete is confirmed. It leaves edit mode, then posts the comma-joined book ids
 * as a form-encoded bookids field to the cloud delete address. DeleteResponseCallback reports the
 * result and reloads the first page on success.
 */
package com.qd.smreader.bookshelf.cloud;

import android.content.DialogInterface;

import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.smreader.AppConstants;
import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.net.RequestParams;

final class BatchDeleteConfirmListener implements DialogInterface.OnClickListener {
    final CloudBookshelfActivity activity;
    private final String bookIds;

    BatchDeleteConfirmListener(CloudBookshelfActivity activity, String bookIds) {
        this.activity = activity;
        this.bookIds = bookIds;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Edit mode ends before the request is built, so the list leaves selection state even if
        // building or sending the request throws.
        activity.setEditMode(false);
        try {
            OkHttpRequestBuilder.postBytes().addHeader("Content-Type", "application/x-www-form-urlencoded").content(RequestParams.buildBody(new RequestParams.ParamPair[]{new RequestParams.ParamPair("bookids", bookIds)})).url(ContentFetcher.buildUrl(AppConstants.CLOUD_BOOKSHELF_DELETE_URL)).headers(RequestParams.buildHeaders()).build().enqueue(new DeleteResponseCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
