/*
 * Process-wide shelf state held by a lazily created singleton. It carries the edit-mode flag that
 * every grid and browser shares. It also checks the book database to tell whether a book is on the
 * shelf.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.database.Cursor;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.db.BookDbHelper;
import com.qd.smreader.bookshelf.model.BookshelfItem;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;
import java.util.List;

/**
 * 书架状态：编辑模式、选中的书、书籍是否已在书架
 */
public final class BookshelfManager {

    /**
     * The instance is built the first time getInstance loads this holder class.
     */
    private static final class Holder {
        public static final BookshelfManager INSTANCE = new BookshelfManager();
    }

    private boolean editing = false;

    private BookshelfManager() {
    }

    public static BookshelfManager getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Package-private, so only newbookshelf classes switch edit mode; callers notify their own
     * listeners.
     */
    void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean hasSelectedBooks(List<BookshelfItem> items) {
        // A null or empty list gives false.
        if (items != null) {
            for (BookshelfItem item : items) {
                if (item.selected) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 书籍数据库里有这本书的记录即在书架上；checkFile为true时还要求同名的书籍文件在存储根目录
     */
    public boolean hasBook(String bookId, boolean checkFile) {
        BookDbHelper dbHelper = new BookDbHelper(ApplicationInit.appContext);
        Cursor cursor = null;
        try {
            dbHelper.open();
            cursor = dbHelper.queryBook(bookId);
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            // Without checkFile, a database row alone is enough.
            if (!checkFile) {
                return true;
            }
            // Only the root directory is checked, not category folders; a null listing counts as
            // no match.
            String[] names = new File(StoragePaths.getRootDir()).list();
            for (int i = 0; names != null && i < names.length; i++) {
                // Compares the display-formatted file name with column 2 of the book row.
                if (DisplayUtil.formatName(names[i]).equals(cursor.getString(2))) {
                    return true;
                }
            }
            return false;
        } finally {
            // Runs on every return, so the cursor and database are always closed.
            BookDbHelper.closeCursor(cursor);
            dbHelper.close();
        }
    }
}
