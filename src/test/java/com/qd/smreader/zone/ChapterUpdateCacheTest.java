/*
 * Checks how the chapter-update cache reads, requests and stores new-chapter counts, using the
 * book database and the favorites read_record table under Robolectric. save writes a BookRecord
 * through its own BookDbHelper, and stored reads every row back so the tests can see what the
 * cache persisted. One test sends a real request to the local StandInServer and polls the main
 * looper until the callback fills a one-slot array. Another feeds reply bodies straight into
 * ChapterUpdateCallback, and the last calls compareAndNotify with hand-built local and remote
 * lists.
 */
package com.qd.smreader.zone;

import android.database.Cursor;

import com.qd.http.okhttp.callback.HttpCallback;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.db.BookDbHelper;
import com.qd.smreader.bookread.db.BookRecord;
import com.qd.smreader.favorite.FavoriteDbHelper;
import com.qd.smreader.util.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import standin.ShelfRoutes;
import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class ChapterUpdateCacheTest {

    /**
     * Each call opens and closes its own helper, so the row is written before the cache reads the
     * database.
     */
    private static void save(BookRecord record) {
        BookDbHelper db = new BookDbHelper(ApplicationInit.appContext);
        db.open();
        db.insert(record);
        db.close();
    }

    /** book id -> new chapter count, as stored in the book database */
    private static HashMap<String, Integer> stored() {
        HashMap<String, Integer> counts = new HashMap<String, Integer>();
        BookDbHelper db = new BookDbHelper(ApplicationInit.appContext);
        db.open();
        Cursor cursor = db.queryAll();
        while (cursor.moveToNext()) {
            // Column 1 is read as the book id and column 8 as the count, so a change in the
            // table's column order makes every stored() assertion compare the wrong values; a
            // later row with the same id overwrites the earlier one in the map.
            counts.put(cursor.getString(1), cursor.getInt(8));
        }
        BookDbHelper.closeCursor(cursor);
        db.close();
        return counts;
    }

    @Test
    public void loadCacheReadsCountsAndTimesFromBookDatabase() {
        // Book 7 carries 4 and book 8 carries 0 in the argument that getChapterNum reports back,
        // and book 8's time 1600000000 is what getUpdateTimes returns for it.
        save(new BookRecord("7", "甲", 1700000000L, "", false, 30, 4, "第30章"));
        save(new BookRecord("8", "乙", 1600000000L, "", true, 12, 0, "第12章"));
        ChapterUpdateCache cache = ChapterUpdateCache.getInstance();

        assertTrue(cache.loadCache());
        assertEquals(4, cache.getChapterNum("7"));
        assertEquals(Long.valueOf(1600000000L), cache.getUpdateTimes().get("8"));
        // Once the book is removed, getChapterNum answers 0 for an id it no longer holds.
        cache.removeBook("7");
        assertEquals(0, cache.getChapterNum("7"));
    }

    @Test
    public void requestUpdatesSendsReadRecordsAndStoresNewerChapters() throws Exception {
        StandInServer.start();
        FavoriteDbHelper favorites = new FavoriteDbHelper();
        // Each row is {book id, name, progress}, and both rows share the chapter total 100, read
        // date and time fields, so only the id, name and progress differ between them.
        for (String[] row : new String[][] {{"1001", "山海行记", "40"}, {"1003", "旧城故事", "7"}}) {
            favorites.getWritableDatabase().execSQL("INSERT INTO read_record (path, book_id, read_date, last_read_time,"
                    + " chapter_total, book_name, progress, file_name, href, time) VALUES (?,?,?,?,?,?,?,?,?,?)",
                    new Object[] {"/books/" + row[1] + ".txt", row[0], "2026-12-15 10:00:00", 1, 100, row[1],
                            row[2], "", "zone/book?id=" + row[0], 1});
        }
        favorites.close();
        // Only 1001 gets a book record beforehand, while 1003 exists only as a read record; after
        // the reply, 1001 is expected to hold 20 and 1003 a row with 0.
        save(new BookRecord("1001", "山海行记", 1000, "", false, 100, 0, "第100章"));
        // A one-element array lets the anonymous callback hand its result to the test thread, and
        // the polling loop stops once the slot is non-null.
        final Object[] answer = new Object[1];

        ChapterUpdateCache.getInstance().requestUpdates(new HttpCallback() {
            @Override
            public void onResponse(Object response, int id) {
                answer[0] = response;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                answer[0] = e;
            }
        }, false);
        // Up to 200 tries at 50 ms, about 10 seconds, idling the main looper each time so that
        // callbacks posted there can run.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }

        // A byte array means onResponse ran; an exception stored by onError fails this check.
        assertTrue(answer[0] instanceof byte[]);
        // The read record is sent flattened with underscores: id 1001, progress 40, the name, the
        // empty file name, chapter total 100, a field that is 1 here, then the read date.
        assertTrue(ShelfRoutes.READ_RECORDS.contains("1001_40_山海行记__100_1_2026-12-15 10:00:00"));
        assertEquals(Integer.valueOf(20), stored().get("1001"));
        assertEquals(Integer.valueOf(0), stored().get("1003"));
        // A non-empty bookReadTime shows the sync time was saved after a good reply; the next test
        // checks that a bad reply leaves it empty.
        assertTrue(((String) SharedPrefsHelper.getValue("BookReadTime", "bookReadTime", "", String.class)).length() > 0);
    }

    @Test
    public void emptyOrRejectedAnswerLeavesTheRecordsToSendAgain() {
        FavoriteDbHelper favorites = new FavoriteDbHelper();
        favorites.getWritableDatabase().execSQL("INSERT INTO read_record (path, book_id, read_date) VALUES (?,?,?)",
                new Object[] {"/books/甲.txt", "1001", "2026-12-15 10:00:00"});
        // An empty body and a JSON body with resultState 10001 each go through a fresh callback,
        // and neither may count as a successful sync.
        for (byte[] body : new byte[][] {new byte[0], "{\"resultState\":10001}".getBytes()}) {
            new ChapterUpdateCallback(ChapterUpdateCache.getInstance(), "2026-12-15 12:00:00", true, new String[2], null)
                    .onResponse(body, 0);
        }

        assertEquals("", SharedPrefsHelper.getValue("BookReadTime", "bookReadTime", "", String.class));
        // synced is not set by the insert and must still be 0 after both replies, so the row is
        // sent again by the next request.
        try (Cursor cursor = favorites.getReadableDatabase().rawQuery("SELECT synced FROM read_record", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(0, cursor.getInt(0));
        }
        favorites.close();
    }

    @Test
    public void mergeGoesOnPastLocalBooksMissingFromTheReply() {
        ChapterUpdateCache cache = ChapterUpdateCache.getInstance();
        // Each local entry has 50 as its last argument, and the remote entries for b and c report
        // 53 and 58.
        ArrayList<ChapterUpdateCache.ChapterUpdate> local = new ArrayList<ChapterUpdateCache.ChapterUpdate>(Arrays.asList(
                new ChapterUpdateCache.ChapterUpdate("a", 10, "甲", "", 50),
                new ChapterUpdateCache.ChapterUpdate("b", 10, "乙", "", 50),
                new ChapterUpdateCache.ChapterUpdate("c", 10, "丙", "", 50)));
        ArrayList<ChapterUpdateCache.ChapterUpdate> remote = new ArrayList<ChapterUpdateCache.ChapterUpdate>(Arrays.asList(
                new ChapterUpdateCache.ChapterUpdate("b", 20, "第53章", false, 53),
                new ChapterUpdateCache.ChapterUpdate("c", 20, "第58章", false, 58)));

        cache.compareAndNotify(new HashMap<String, ChapterUpdateCache.ChapterUpdate>(), remote, local);

        // The stored count is the remote figure minus the local one: b gives 53 − 50 = 3 and c
        // gives 58 − 50 = 8, so the merge still reaches b and c after skipping a, which has no
        // remote entry and gets no row.
        assertEquals(Integer.valueOf(3), stored().get("b"));
        assertEquals(Integer.valueOf(8), stored().get("c"));
        assertEquals(null, stored().get("a"));
    }
}
