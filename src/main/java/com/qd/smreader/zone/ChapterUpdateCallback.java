/*
 * Handles the server reply to the chapter-update post made by ChapterUpdateCache.requestUpdates.
 * An accepted reply stores the send time as the new read mark and marks the read records synced.
 * For a non-sync request it then loads the local rows for the sent ids, turns each server entry
 * into a ChapterUpdate and passes both lists with the owner's bookInfoMap to compareAndNotify. The
 * raw body is then forwarded to the wrapped callback, and errors are forwarded unchanged.
 */
package com.qd.smreader.zone;

import com.qd.http.okhttp.callback.HttpCallback;
import com.qd.netprotocol.NdChapterUpdateData;
import com.qd.smreader.favorite.FavoriteDbHelper;
import com.qd.smreader.util.NumberUtil;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreaderlib.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Call;

final class ChapterUpdateCallback extends HttpCallback {

    /**
     * The array from collectReadBooks; only element 0 is read here.
     */
    private final String[] bookIds;
    private final HttpCallback callback;
    private final boolean isSync;
    /**
     * Formatted send time that becomes bookReadTime when the reply is accepted.
     */
    private final String timeStamp;

    ChapterUpdateCallback(final ChapterUpdateCache owner, final String timeStamp,
                          final boolean isSync, final String[] bookIds,
                          final HttpCallback callback) {
        this.owner = owner;
        this.timeStamp = timeStamp;
        this.isSync = isSync;
        this.bookIds = bookIds;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object response, int id) {

        // A null or empty body yields no parsed data, so nothing is stored or compared.
        final byte[] body = (byte[]) response;
        final NdChapterUpdateData update = body != null && body.length > 0
                ? new NdChapterUpdateData(body) : null;
        // Only a body with a resultState of 10000 moves the read-time mark forward, so records
        // that an empty or rejected body leaves go out again next time.
        if (update != null && update.resultState == 10000) {
            SharedPrefsHelper.putValue("BookReadTime", "bookReadTime",
                    timeStamp, String.class);

            FavoriteDbHelper dbHelper = new FavoriteDbHelper();
            try {
                dbHelper.open();
                dbHelper.markSynced();
            } catch (Exception e) {
            } finally {
                dbHelper.close();
            }
        }

        // isSync is requestUpdates' isSync. When it is set, bookIds[0] is null and no
        // comparison runs.
        if (!isSync) {
            // 同步到本地数据库
            final ArrayList<ChapterUpdateCache.ChapterUpdate> localBooks = ChapterUpdateCache
                    .queryBooks(bookIds[0]);

            // Local rows are queried even when the body was not parsed; the comparison itself
            // needs an accepted reply with at least one entry.
            if (update != null) {
                if (update.resultState == 10000) {

                    final ArrayList<NdChapterUpdateData.ChapterInfo> remoteBooks = update.chapterInfoList;
                    if (remoteBooks != null && !remoteBooks.isEmpty()) {
                        ArrayList<ChapterUpdateCache.ChapterUpdate> books = new ArrayList<ChapterUpdateCache.ChapterUpdate>(
                                remoteBooks.size());
                        for (final NdChapterUpdateData.ChapterInfo remote : remoteBooks) {
                            ChapterUpdateCache.ChapterUpdate book = null;
                            // Null server entries are dropped from the list.
                            if (remote != null) {
                                // A missing or non-numeric count becomes 0.
                                int chapterNum = NumberUtil.parseInt(
                                        remote.chapterNum, 0);

                                long updateTime = 0;
                                try {
                                    // Slashes become dashes so a slash-separated date fits the
                                    // pattern; the result is in seconds, and a parse failure
                                    // leaves 0, which never counts as newer than a non-negative
                                    // local time.
                                    String lastUpdateTime = remote.lastUpdateTime.replace('/', '-');
                                    updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                                            .parse(lastUpdateTime).getTime() / 1000;
                                } catch (Exception e) {
                                    LogUtil.error(e);
                                }
                                book = new ChapterUpdateCache.ChapterUpdate(
                                        remote.bookID, updateTime,
                                        remote.lastChapterName, remote.isFull,
                                        chapterNum);
                                book.href = remote.href;
                                book.bookName = remote.bookName;
                                books.add(book);
                            }
                        }
                        owner.compareAndNotify(
                                owner.bookInfoMap,
                                books, localBooks);
                    }
                }
            }
        }

        // Runs after the local writes and also for rejected or empty replies, always with the
        // unparsed body.
        if (callback != null) {
            callback.onResponse(body, id);
        }
    }

    /**
     * Supplies bookInfoMap, filled by collectReadBooks before the post, and the compareAndNotify
     * call.
     */
    final ChapterUpdateCache owner;

    @Override
    public final void onError(Call call, Exception e, int id) {
        if (callback != null) {
            callback.onError(call, e, id);
        }
    }
}
