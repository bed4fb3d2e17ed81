package com.qd.smreader.bookshelf.newbookshelf;

import com.qd.smreader.home.ShuCheng;

/**
 * 文件夹浏览自己关闭后，书架回到普通状态
 */
class ShelfFolderBrowserListener implements BookshelfFolderBrowserView.FolderBrowserListener {

    private final NewBookshelf activity;

    ShelfFolderBrowserListener(NewBookshelf activity) {
        this.activity = activity;
    }

    @Override
    public void onFolderClosed() {
        activity.folderBrowsing = false;
        ShuCheng.setTabSwitchEnabled(!BookshelfManager.getInstance().isEditing());
        activity.refreshController();
    }
}
