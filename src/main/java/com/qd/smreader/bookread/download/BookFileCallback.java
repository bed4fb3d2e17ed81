/*
 * Handles a book download in two stages. parseNetworkResponse runs on the network thread: the base
 * FileCallback writes the body to the path, then the book is inserted into the book database. Only
 * after both succeed does onResponse call the caller's onDownloaded.
 */
package com.qd.smreader.bookread.download;

import com.qd.http.okhttp.callback.FileCallback;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.db.BookDbHelper;
import com.qd.smreader.bookread.db.BookRecord;
import com.qd.smreader.bookshelf.listener.BookDownloadCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Saves the book file and records it on the network thread, then tells the caller on the UI
 * thread. A failed download leaves nothing on the shelf and is only printed.
 */
final class BookFileCallback extends FileCallback {
    private final String path;
    private final String resId;
    private final String name;
    private final boolean isFull;
    private final BookDownloadCallback callback;

    BookFileCallback(String path, String resId, String name, boolean isFull, BookDownloadCallback callback) {
        super(path);
        this.path = path;
        this.resId = resId;
        this.name = name;
        this.isFull = isFull;
        this.callback = callback;
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        // The file is written before the record is inserted, so a failed save throws before any
        // database row exists.
        Object file = super.parseNetworkResponse(response, id);
        BookDbHelper dbHelper = new BookDbHelper(ApplicationInit.appContext);
        // close runs in finally so the database is released even when insert throws; that
        // exception then goes to onError and the caller is never told.
        try {
            dbHelper.open();
            // updateTime is now in seconds; chapter counts start at 0 and the last chapter empty.
            dbHelper.insert(new BookRecord(resId, name, System.currentTimeMillis() / 1000, path, isFull, 0, 0, ""));
        } finally {
            dbHelper.close();
        }
        return file;
    }

    @Override
    public void onResponse(Object file, int id) {
        callback.onDownloaded();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
    }
}
