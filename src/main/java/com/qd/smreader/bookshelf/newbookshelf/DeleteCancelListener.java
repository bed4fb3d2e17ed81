package com.qd.smreader.bookshelf.newbookshelf;

import android.content.DialogInterface;

/**
 * 取消批量删除：关闭对话框，选中保留
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {

    DeleteCancelListener(NewBookshelf activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
