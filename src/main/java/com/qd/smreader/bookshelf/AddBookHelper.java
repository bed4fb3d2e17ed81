/*
 * Shows the add-book dialog for one activity. The first item copies books from the public
 * Downloads folder into the storage root; any other item switches the parent ShuCheng tab to the
 * bookstore. One helper is kept statically, getInstance replaces it when a different activity
 * asks, and release dismisses the dialog and clears it.
 */
package com.qd.smreader.bookshelf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.app.coolreader.R;
import com.qd.smreader.bookshelf.model.BookshelfController;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;
import com.qd.smreader.common.ToastUtil;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreaderlib.util.LogUtil;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileInputStream;

/**
 * 添加书籍：导入下载目录里的书，或去书城
 */
public final class AddBookHelper {

    private static AddBookHelper instance;

    private final Activity activity;
    private AlertDialog dialog;

    private AddBookHelper(Activity activity) {
        this.activity = activity;
    }

    public static AddBookHelper getInstance(Activity activity) {
        // A different activity gets a fresh helper, so the dialog is always built on the activity
        // that asked.
        if (instance == null || instance.activity != activity) {
            instance = new AddBookHelper(activity);
        }
        return instance;
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.bookshelf_add_title)
                .setItems(R.array.bookshelf_add_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (which == 0) {
                            importLocalBooks();
                        } else if (activity.getParent() instanceof ShuCheng) {
                            ((ShuCheng) activity.getParent()).switchTab(ShuCheng.TAB_BOOKSTORE);
                        }
                    }
                }).create();
        // Each call builds a new dialog and replaces the reference that release dismisses.
        dialog.show();
    }

    /**
     * 把下载目录里书架上还没有的书复制到存储根目录
     */
    void importLocalBooks() {
        int count = 0;
        // listFiles returns null when the folder is missing or unreadable, and the loop condition
        // then ends at once.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File to = new File(StoragePaths.getRootDir(), files[i].getName());
            // A file is skipped when the root already holds one of that name, so importing twice
            // copies nothing new, and on a name clash the shelf copy is kept.
            if (files[i].isFile() && BookshelfController.isBook(files[i].getName()) && !to.exists()) {
                try {
                    BookshelfStartup.copy(new FileInputStream(files[i]), to);
                    count++;
                } catch (Exception e) {
                    LogUtil.warn(e);
                }
            }
        }
        // The toast counts only files actually copied, e.g. "2" when two of five were new books.
        ToastUtil.show(activity.getString(R.string.bookshelf_imported, count));
        // Only a NewBookshelf reloads its list to show the new files.
        if (activity instanceof NewBookshelf) {
            ((NewBookshelf) activity).refreshController();
        }
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clearing the static reference lets the next getInstance build a new helper.
        instance = null;
    }
}
