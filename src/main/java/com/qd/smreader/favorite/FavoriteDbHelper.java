/*
 * Keeps one reading record per book path in a single SQLite table at schema version 1, with reads
 * ordered by last read time. open must run before any other data method, because it fills the db
 * field they all use. save updates the row for a path or inserts one, markSynced flags every
 * unsynced row in one step, and delete removes rows by path. New rows start unsynced, since the
 * schema defaults synced to 0.
 */
package com.qd.smreader.favorite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qd.smreader.ApplicationInit;

/**
 * 阅读记录数据库
 * 列：0 _id, 1 path, 2 chapter_name, 3 offset, 4 percent, 5 time, 6 type, 7 synced, 8 file_name,
 * 9 progress, 10 chapter_index, 11 book_id, 12 site_id, 13 read_date, 14 href, 15 author,
 * 16 cover, 17 chapter_id, 18 encoding, 19 last_read_time, 20 chapter_total, 21 book_name
 */
public class FavoriteDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "favorite.db";
    private static final String TABLE = "read_record";

    /**
     * Set only by open. Query, save, markSynced and delete all go through it, so calling them
     * before open fails on a null reference.
     */
    private SQLiteDatabase db;

    public FavoriteDbHelper() {
        super(ApplicationInit.appContext, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT,"
                + " chapter_name TEXT, offset INTEGER, percent INTEGER, time INTEGER, type INTEGER,"
                + " synced INTEGER DEFAULT 0, file_name TEXT, progress INTEGER, chapter_index INTEGER,"
                + " book_id TEXT, site_id TEXT, read_date TEXT, href TEXT, author TEXT, cover TEXT,"
                + " chapter_id TEXT, encoding TEXT, last_read_time INTEGER, chapter_total INTEGER,"
                + " book_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    /**
     * 全部阅读记录，最近阅读的在前
     */
    public Cursor queryReadRecords() {
        return db.query(TABLE, null, null, null, null, null, "last_read_time DESC");
    }

    /**
     * 保存一本书的阅读记录：同一路径的记录更新，没有则新增
     */
    public void save(ContentValues values) {
        // update returns how many rows matched the path, so 0 means no record yet and the same
        // values are inserted. A second save for the same path changes that row instead of adding
        // another.
        if (db.update(TABLE, values, "path = ?", new String[] {values.getAsString("path")}) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    public void markSynced() {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        // Sets synced to 1 on every row still at 0, whatever its path, so rows saved after this
        // call start unsynced again.
        db.update(TABLE, values, "synced = 0", null);
    }

    public void delete(String path) {
        db.delete(TABLE, "path = ?", new String[] {path});
    }
}
