/*
 * Reports the result of a batch delete with a toast. On success it also reloads the first page
 * through the activity of the listener that sent the request.
 */
package com.qd.smreader.bookshelf.cloud;

import com.app.coolreader.R;
import com.qd.http.okhttp.callback.StringCallback;
import com.qd.smreader.AppConstants;
import com.qd.smreader.common.ToastUtil;

import okhttp3.Call;

final class DeleteResponseCallback extends StringCallback {
    final BatchDeleteConfirmListener owner;

    DeleteResponseCallback(BatchDeleteConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(Object response, int id) {
        ToastUtil.show(R.string.delete_success);
        owner.activity.loadBookshelf(AppConstants.CLOUD_BOOKSHELF_URL);
    }

    @Override
    public final void onError(Call call, Exception e, int id) {
        ToastUtil.show(R.string.delete_cloud_books_failed);
    }
}
