/*
 * Downloads a book's chapters page by page, fetching one chapter-list page per step and
 * downloading each free or already purchased chapter on it. canStart resets the page counters and
 * requires a parser, book id and title; hasNext compares the next page with the page count the
 * parser reported on the last fetch. Progress compares chapters reached with chapters counted as
 * downloadable, and reaching a paid chapter not yet bought stops the task.
 */
package com.qd.smreader.zone.download;

import android.text.TextUtils;

import com.app.coolreader.R;
import com.qd.smreader.common.ToastUtil;
import com.qd.smreader.net.UrlBuilder;
import com.qd.smreader.download.DownloadService;
import com.qd.smreader.payment.PaymentHelper;
import com.qd.smreader.zone.ZoneUtil;
import com.qd.smreader.zone.novelzone.ChapterItem;
import com.qd.smreader.zone.novelzone.NovelZoneUtil;
import com.qd.smreaderlib.util.LogUtil;

public final class ChapterDownloadTask extends DownloadTask {
    /**
     * lastPage starts at 1 so hasNext allows the first fetch before any page count is known.
     */
    private int lastPage = 1;
    private int nextPage = 1;
    /**
     * reachedChapters counts every item stepped over; countedChapters counts, per page, the
     * leading run of free or purchased chapters. Both accumulate across pages.
     */
    private int reachedChapters;
    private int countedChapters;

    public ChapterDownloadTask(String channelUrl, String channelTitle) {
        super(channelUrl, channelTitle);
    }

    @Override
    public final boolean canStart() {
        this.nextPage = 1;
        this.lastPage = 1;
        return (chapterListParser == null || TextUtils.isEmpty(getBookId()) || TextUtils.isEmpty(getTitle())) ? false : true;
    }

    @Override
    public final boolean hasNext() {
        return this.nextPage <= this.lastPage;
    }

    @Override
    public final void processNext() {
        try {
            String channelId = getBookId();
            String url = NovelZoneUtil.buildChapterListUrl(getBookName(), null, getBookId(), getTitle(), getCategory(), this.nextPage, 10000);
            // nextPage is advanced before the fetch, so a page that fails is not fetched again by
            // the next step.
            this.nextPage++;
            ChapterItem[] items = chapterListParser.parse(url, getBookId(), getTitle());
            // lastPage follows the page count the parser reports after each fetch, which is what
            // hasNext tests.
            this.lastPage = chapterListParser.getPageCount();
            // The count stops at the first paid chapter not yet purchased, the same point where
            // the loop below stops the task.
            for (int index = 0; items != null && index < items.length && (!items[index].isPaid() || PaymentHelper.isPurchased(channelId, ZoneUtil.getBookKey(getBookName()), items[index])); index++) {
                this.countedChapters++;
            }
            // A missing or empty page shows a message chosen by connectivity and aborts the step
            // with an exception.
            if (items == null || items.length <= 0) {
                ToastUtil.show(DownloadService.isNetworkAvailable() ? R.string.network_error : R.string.common_message_netConnectFail);
                throw new Exception("download fail!");
            }
            for (ChapterItem item : items) {
                this.reachedChapters++;
                // Losing the network mid-page aborts the whole step with an exception instead of
                // skipping the rest of the page.
                if (!DownloadService.isNetworkAvailable()) {
                    throw new Exception("net connect fail: bookname: " + getTitle() + ", pageIndex: " + this.nextPage);
                }
                if (item != null && isDownloadable(item)) {
                    if (TextUtils.isEmpty(NovelZoneUtil.getDownloadingKey(item))) {
                        if (item.isPaid()) {
                            // An unbought paid chapter marks the task stopped and ends this page.
                            if (!PaymentHelper.isPurchased(channelId, ZoneUtil.getBookKey(getBookName()), item)) {
                                setStopped(true);
                                break;
                            }
                            downloadPaidChapter(item);
                        } else {
                            downloadFreeChapter(item);
                        }
                        String status = DownloadHelper.getStatus(item.getId(), item.getName());
                        DownloadHelper.record(status);
                        if (this.listener != null) {
                            this.listener.onChapterDone(item.getChapterIndex(), status);
                        }
                        if (!running) {
                            break;
                        }
                        waiting = false;
                    } else {
                        // A chapter with a non-empty downloading key is not downloaded here; the
                        // loop sets waiting, pauses 100 ms and moves on, while a download that
                        // completes clears waiting.
                        waiting = true;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            LogUtil.error(e);
                        }
                    }
                }
                if (running) {
                    // reachedChapters counts every item reached, so progress can pass 100. For
                    // example, 12 items reached against 10 counted gives 120.
                    int totalProgress = (this.reachedChapters * 100) / (this.countedChapters != 0 ? this.countedChapters : 1);
                    if (this.listener != null) {
                        this.listener.onProgress(totalProgress);
                    }
                    publishProgress(totalProgress);
                    if (this.progress != totalProgress) {
                        this.progress = totalProgress;
                    }
                    onStepFinished();
                }
            }
            // Publishes the ratio once more after the page loop, whether it ran to the end or
            // broke out, as long as the task is still running.
            if (running) {
                int progress = (this.reachedChapters * 100) / (this.countedChapters != 0 ? this.countedChapters : 1);
                if (this.listener != null) {
                    this.listener.onProgress(progress);
                }
                publishProgress(progress);
                if (this.progress != progress) {
                    this.progress = progress;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, including the checked exceptions thrown above, leaves processNext
            // unchanged; the throw keyword only satisfies the compiler, since sneakyThrow never
            // returns.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void release() {
        super.release();
        DownloadHelper.clearCache();
    }

    @Override
    public final String getBookName() {
        // With no stored name, a book URL built from id and type is used as the name, and that
        // value then feeds the list URLs and purchase keys built in processNext.
        return TextUtils.isEmpty(super.getBookName()) ? UrlBuilder.buildBookUrl(getBookId(), getBookType()) : super.getBookName();
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
