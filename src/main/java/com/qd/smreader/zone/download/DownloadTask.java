/*
 * The base class drives a subclass's hasNext/processNext loop inside doInBackground. The volatile
 * running flag is shared between that loop and setStopped, onStepFinished, onPayFailed and
 * release. The download helpers fetch one chapter into its file, list its id in
 * NovelZoneUtil.downloadingChapters while the transfer runs, and put the stored path in
 * DownloadHelper.cache on success. The book getters parse channelUrl's query again on each call.
 */
package com.qd.smreader.zone.download;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.payment.PaymentHelper;
import com.qd.smreader.util.ServerProperties;
import com.qd.smreader.zone.novelzone.ChapterItem;
import com.qd.smreader.zone.novelzone.ChapterListParser;
import com.qd.smreader.zone.novelzone.NovelZoneUtil;
import com.qd.smreaderlib.util.LogUtil;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A chapter download run on the download queue (the AsyncTask serial executor): loadItems,
 * checkPayment, canStart, then processNext while running and hasNext, then release. The book is
 * described by the query of channelUrl (bookid, bookname, booktype, category, checkaction,
 * checkparams, buyaction, buyparams, source); channelTitle is the book's title. Chapters are
 * stored as /download/<bookid>/<chapterid>.txt.
 */
public abstract class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Called on the download thread.
     */
    public interface DownloadListener {
        void onResult(ResultMessage result);

        void onChapterDone(int chapterIndex, String status);

        void onProgress(int percent);
    }

    private final String channelUrl;
    private final String channelTitle;
    /**
     * Set by start and replaced through setNextPage when loadItems runs.
     */
    private String nextPage;
    private ChapterItem[] startItems;
    private boolean paying;
    /**
     * Replaced by loadItems when it is given items; otherwise the empty list stays.
     */
    protected ArrayList<ChapterItem> chapters = new ArrayList<ChapterItem>();
    public ChapterListParser chapterListParser;
    public DownloadListener listener;
    /**
     * Volatile so that a stop written from another thread is seen by the loop at its next check.
     */
    protected volatile boolean running;
    protected boolean waiting;
    protected int progress;

    public DownloadTask(String channelUrl, String channelTitle) {
        this.channelUrl = channelUrl;
        this.channelTitle = channelTitle;
    }

    /**
     * Queues the task. items is the chapter-list page already shown, nextPage the address of the
     * page after it; paying lets a priced batch go on to the purchase.
     */
    public final void start(ChapterItem[] items, String nextPage, boolean paying) {
        this.startItems = items;
        this.nextPage = nextPage;
        this.paying = paying;
        // AsyncTask allows execute only once per object, so a second start on the same task throws
        // IllegalStateException.
        execute();
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        // Set before loadItems so that the loop's first check passes unless something stops the
        // task in between.
        this.running = true;
        try {
            loadItems(this.startItems, this.nextPage);
            // The || short-circuits: canStart is not called when checkPayment refuses, and the
            // finally block still runs release.
            if (!checkPayment(this.paying) || !canStart()) {
                return false;
            }
            // The loop ends when hasNext is false or running has been cleared; cancel() alone does
            // not end it.
            while (this.running && hasNext()) {
                processNext();
            }
            return true;
        } catch (Throwable e) {
            LogUtil.error(e);
            return false;
        } finally {
            release();
        }
    }

    public void loadItems(ChapterItem[] items, String nextPage) {
        setNextPage(nextPage);
        if (items != null) {
            // Copied into a new ArrayList because Arrays.asList is fixed-size and backed by the
            // array. A null array keeps the previous list, and null entries inside are kept
            // (serialize skips them).
            this.chapters = new ArrayList<ChapterItem>(Arrays.asList(items));
        }
    }

    /**
     * Nothing to pay by default: paid chapters are taken only when already bought.
     */
    public boolean checkPayment(boolean paying) {
        return true;
    }

    public abstract boolean canStart();

    public abstract boolean hasNext();

    public abstract void processNext();

    public void release() {
        this.running = false;
    }

    final void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    final void setStopped(boolean stopped) {
        // setStopped(false) sets running back to true.
        this.running = !stopped;
    }

    /**
     * A cancel asked for through AsyncTask.cancel takes effect between chapters.
     */
    final void onStepFinished() {
        // doInBackground checks only running, so a cancel reaches the loop only when a subclass
        // calls this.
        if (isCancelled()) {
            setStopped(true);
        }
    }

    final void onPayFailed() {
        setStopped(true);
    }

    private String getParam(String name) {
        // Uri decodes the value and returns null when the name is absent. Example: channelUrl
        // "...?bookid=12&bookname=A" gives getBookId "12" and getCategory null.
        return Uri.parse(this.channelUrl).getQueryParameter(name);
    }

    public String getBookName() {
        return getParam("bookname");
    }

    public final String getBookId() {
        return getParam("bookid");
    }

    public final String getTitle() {
        return this.channelTitle;
    }

    final String getCategory() {
        return getParam("category");
    }

    final String getBookType() {
        return getParam("booktype");
    }

    final String getCheckAction() {
        return getParam("checkaction");
    }

    final String getCheckParams() {
        return getParam("checkparams");
    }

    final String getBuyAction() {
        return getParam("buyaction");
    }

    final String getBuyParams() {
        return getParam("buyparams");
    }

    final String getSource() {
        return getParam("source");
    }

    private File getChapterFile(ChapterItem item) {
        // Example: bookid 12 and chapter id 5 give /download/12/5.txt under the storage root.
        return new File(StoragePaths.getFullPath("/download/" + getBookId() + "/" + item.getId() + ".txt"));
    }

    /**
     * A chapter already stored is not downloaded again.
     */
    final boolean isDownloadable(ChapterItem item) {
        // Only the file's existence is checked, so any file left at that path counts as
        // downloaded.
        return !getChapterFile(item).exists();
    }

    final void downloadFreeChapter(ChapterItem item) {
        // Uri.encode escapes reserved characters in the ids so they cannot break the query.
        download(ServerProperties.getInstance().getEnvRoot() + "chapter/content?bookid=" + Uri.encode(getBookId()) + "&chapterid=" + Uri.encode(item.getId()), item);
    }

    /**
     * A chapter bought earlier: the server hands it out like a free one.
     */
    final void downloadPaidChapter(ChapterItem item) {
        downloadFreeChapter(item);
    }

    /**
     * purchaseValue is the download address the purchase answered for the chapter.
     */
    final void downloadPurchasedChapter(String chapterId, String chapterName, String purchaseValue, int chapterIndex, ChapterItem item) {
        // A null or empty purchase answer falls back to the same address as a free chapter.
        if (TextUtils.isEmpty(purchaseValue)) {
            downloadPaidChapter(item);
        } else {
            download(purchaseValue, item);
        }
    }

    private void download(String url, ChapterItem item) {
        // The id is listed only while the transfer runs; the finally block removes it even when
        // PaymentHelper.download throws.
        NovelZoneUtil.downloadingChapters.add(item.getId());
        try {
            File file = getChapterFile(item);
            if (PaymentHelper.download(url, file)) {
                // Only a successful download enters the cache, so a failed chapter reads 0 in
                // DownloadHelper.getStatus.
                DownloadHelper.cache.put(item.getId(), file.getAbsolutePath());
            }
        } finally {
            NovelZoneUtil.downloadingChapters.remove(item.getId());
        }
    }
}
