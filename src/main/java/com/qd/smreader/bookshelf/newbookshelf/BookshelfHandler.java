/*
 * A main-thread handler for message 0. It refreshes the shelf through the activity, then tells a
 * ShuCheng parent once if any root-level book has new chapters.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qd.smreader.bookshelf.model.BookshelfController;
import com.qd.smreader.bookshelf.model.BookshelfItem;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreaderlib.util.storage.StoragePaths;

/**
 * 书架的消息：0 重新扫描并刷新书架，有新章节时通知所在的ShuCheng
 */
class BookshelfHandler extends Handler {

    private final NewBookshelf activity;

    BookshelfHandler(NewBookshelf activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive once the activity is closing are dropped, so no view of a finished
        // activity is touched.
        if (msg.what != 0 || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.refreshController();
        // This key must equal the controller's root absolute path; folder items carry no chapter
        // count, so books inside folders do not trigger notifyParent.
        for (BookshelfItem item : BookshelfController.getItems(StoragePaths.getRootDir())) {
            if (item.newChapterNum > 0 && activity.getParent() instanceof ShuCheng) {
                activity.notifyParent();
                // One notice is enough however many books were updated.
                break;
            }
        }
    }
}
