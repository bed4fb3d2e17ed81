package com.qd.smreader.bookshelf.newbookshelf;

import android.content.DialogInterface;

import com.app.coolreader.R;
import com.qd.smreader.common.ToastUtil;

/**
 * 确认批量删除：删除选中的书的文件与记录，退出编辑模式并刷新书架
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    private final NewBookshelf activity;

    DeleteConfirmListener(NewBookshelf activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.bookshelfController.deleteSelected();
        activity.exitEditMode();
        activity.refreshController();
        ToastUtil.show(R.string.bookshelf_deleted);
    }
}
