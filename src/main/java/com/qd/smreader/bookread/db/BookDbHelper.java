/*
 * SQLite helper for the book_update table, which keeps one row per bookshelf book. Each row holds
 * the book's latest chapter, update time and chapter counts. Callers must call open before any
 * query, insert or delete, since those use the database it stores. Queries return open cursors
 * that the caller releases with closeCursor.
 */
package com.qd.smreader.bookread.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍数据库：书架书籍的章节数与更新时间
 * 列：0 _id, 1 book_id, 2 book_name, 3 last_chapter, 4 update_time(秒), 5 href, 6 is_full,
 * 7 chapter_num, 8 new_chapter_num
 */
public class BookDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "book.db";
    private static final String TABLE = "book_update";

    /**
     * Null until open is called; every data method after that uses this one handle.
     */
    private SQLiteDatabase db;

    public BookDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // book_id is UNIQUE, which is what lets insert replace an existing row for the same book.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT UNIQUE,"
                + " book_name TEXT, last_chapter TEXT, update_time INTEGER, href TEXT, is_full INTEGER,"
                + " chapter_num INTEGER, new_chapter_num INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public Cursor queryAll() {
        return db.query(TABLE, null, null, null, null, null, null);
    }

    /**
     * @param bookIds 形如 '12','34' 的书籍ID列表
     */
    public Cursor queryBook(String bookIds) {
        List<String> ids = new ArrayList<String>();
        StringBuilder marks = new StringBuilder();
        for (String id : bookIds.split(",")) {
            // Strips spaces and quotes from each id. For example, "'12', '34'" becomes the
            // arguments "12" and "34".
            ids.add(id.trim().replace("'", ""));
            // Adds one placeholder per id, giving "?,?" for two ids, so the ids are bound as
            // arguments and not spliced into the SQL.
            marks.append(marks.length() > 0 ? ",?" : "?");
        }
        return db.query(TABLE, null, "book_id IN (" + marks + ")", ids.toArray(new String[0]), null, null, null);
    }

    /**
     * 同一本书只保留最新的记录
     */
    public void insert(BookRecord book) {
        ContentValues values = new ContentValues();
        values.put("book_id", book.bookId);
        values.put("book_name", book.bookName);
        values.put("last_chapter", book.lastChapter);
        values.put("update_time", book.updateTime);
        values.put("href", book.href);
        values.put("is_full", book.isFull ? 1 : 0);
        values.put("chapter_num", book.chapterNum);
        values.put("new_chapter_num", book.newChapterNum);
        // When the book_id already exists, REPLACE deletes the old row and inserts a new one, so
        // the book keeps one row with a new _id.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String bookId) {
        // Deleting an id that is not stored removes nothing and raises no error.
        db.delete(TABLE, "book_id = ?", new String[] {bookId});
    }

    public static void closeCursor(Cursor cursor) {
        // Tolerates null and already-closed cursors, so callers can call it in a finally block
        // without checks.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
