/*
 * Gathers a batch of up to 20 chapters whose downloading key is empty, checks and buys them
 * through the payment service, then downloads them one per step. loadItems fills the inherited
 * chapters list from a supplied page and then from further pages up to endPage. checkPayment and
 * canStart both serialize, encode and sign that list before calling the check and buy endpoints.
 * canStart keeps the returned purchase map, drops paid chapters missing from it and fixes
 * itemCount; processNext then walks the list by currentIndex until hasNext turns false.
 */
package com.qd.smreader.zone.download;

import android.text.TextUtils;

import com.app.coolreader.R;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.ToastUtil;
import com.qd.smreader.net.UrlBuilder;
import com.qd.smreader.payment.PaymentHelper;
import com.qd.smreader.util.NumberUtil;
import com.qd.smreader.zone.ZoneUtil;
import com.qd.smreader.zone.novelzone.ChapterItem;
import com.qd.smreader.zone.novelzone.NovelZoneUtil;
import com.qd.smreader.zone.sessionmanage.SessionManager;
import com.qd.smreaderlib.util.LogUtil;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ChapterBatchTask extends DownloadTask {
    /**
     * Maps purchased chapter ids to the value handed to downloadPurchasedChapter; filled only by a
     * buy that returns code 5 in canStart.
     */
    private HashMap<String, String> purchasedItems;
    /**
     * Encoded form of the chapter list, rebuilt at the start of each checkPayment and canStart
     * call.
     */
    private String serializedItems;
    /**
     * currentIndex is the next chapter for processNext and itemCount the list size fixed by
     * canStart; hasNext compares the two.
     */
    private int currentIndex;
    private int itemCount;
    /**
     * Position in the page passed to loadItems where collection starts, set by setRange; startPage
     * is that page's number and endPage the last page fetched.
     */
    private int startIndex = -1;
    private int startPage = 1;
    private int endPage = 1;

    public ChapterBatchTask(String channelUrl, String channelTitle) {
        super(channelUrl, channelTitle);
    }

    public final void setRange(int startIndex, int startPage, int endPage) {
        this.startIndex = startIndex;
        this.startPage = startPage;
        this.endPage = endPage;
    }

    @Override
    public final void loadItems(ChapterItem[] items, String nextPage) {
        setNextPage(nextPage);
        chapters = new ArrayList<ChapterItem>(20);
        boolean firstTime;
        int validCount;
        // The supplied page is used only when it is non-empty and startIndex lies within it;
        // firstTime then records that startPage is already consumed.
        if (items != null && items.length > 0 && this.startIndex <= items.length) {
            // The loop below has an empty body on purpose: its condition moves past items
            // addIfValid rejects, and after an accepted item it stops once validCount reaches 20.
            // With startIndex 3 and all items valid, items 3 through 22 are taken.
            int itemIndex = this.startIndex;
            validCount = 0;
            // collect at most 20 chapters from the given page, starting at startIndex
            for (; itemIndex < items.length && (!addIfValid(items[itemIndex]) || ++validCount < 20); itemIndex++) {
            }
            firstTime = true;
        } else {
            validCount = 0;
            firstTime = false;
        }
        // Example: with startPage 4 and a usable supplied page, fetching starts at page 5;
        // otherwise page 4 itself is fetched.
        int pageIndex = firstTime ? this.startPage + 1 : this.startPage;
        if (validCount < 20 && pageIndex <= this.endPage) {
            for (; pageIndex <= this.endPage; pageIndex++) {
                // Each further page is requested with a page size of 10000, and the method returns
                // as soon as the 20th chapter is added, leaving later pages unfetched.
                String url = NovelZoneUtil.buildChapterListUrl(getBookName(), null, getBookId(), getTitle(), getCategory(), pageIndex, 10000);
                ChapterItem[] batchItems = chapterListParser.parse(url, getBookId(), getTitle());
                if (batchItems != null && batchItems.length > 0) {
                    for (int i = 0; i < batchItems.length; i++) {
                        if (addIfValid(batchItems[i]) && ++validCount >= 20) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * ArrayList.add always returns true, so the result is true exactly when a non-null chapter
     * with an empty downloading key was appended.
     */
    private boolean addIfValid(ChapterItem item) {
        return item != null && TextUtils.isEmpty(NovelZoneUtil.getDownloadingKey(item)) && chapters.add(item);
    }

    @Override
    public final boolean checkPayment(boolean paying) {
        this.serializedItems = DownloadHelper.serialize(chapters);
        ResultMessage result = null;
        boolean success = false;
        // An empty list makes no request; the check passes with a code 0 result.
        if (!TextUtils.isEmpty(this.serializedItems)) {
            this.serializedItems = DownloadHelper.encode(this.serializedItems);
            LogUtil.debug(this.serializedItems);
            String checkRequest = UrlBuilder.buildCheckUrl(false, getCheckAction(), this.serializedItems, null, getBookType(), false, getCheckParams(), getSource());
            String localPath = StoragePaths.getFullPath("/temp/download.xml");
            String verifyKey = DownloadHelper.sign(this.serializedItems);
            result = PaymentHelper.checkBatch(checkRequest, verifyKey, localPath, true);
            // Code 5 passes outright when it carries no error message; with a message it passes
            // only if paying is true.
            if (result.getCode() == 5) {
                success = TextUtils.isEmpty(result.getErrorMessage()) ? true : paying;
            } else if (result.getCode() == -12) {
                String code = result.getErrorCode();
                if (NumberUtil.isNumber(code)) {
                    // Error codes 4 and 10 fail without a toast; a non-numeric code also skips the
                    // toast and onPayFailed.
                    switch (Integer.parseInt(code)) {
                        case 4:
                        case 10:
                            break;
                        default:
                            ToastUtil.show(R.string.pay_fail);
                            onPayFailed();
                            break;
                    }
                }
            } else if (result.getCode() == -9) {
                if (SessionManager.isLoggedIn()) {
                    ToastUtil.show(R.string.pay_fail);
                } else {
                    ToastUtil.show(R.string.network_error);
                }
                onPayFailed();
            } else {
                ToastUtil.show(R.string.network_error);
                onPayFailed();
            }
        } else {
            result = new ResultMessage(0);
            success = true;
        }
        // In effect the listener hears every failure: a false result means either the code was not
        // 5 or paying was false, so the first clause holds whenever success is false.
        if ((!paying || result.getCode() != 5) && !success && this.listener != null) {
            this.listener.onResult(result);
        }
        return success;
    }

    @Override
    public final boolean canStart() {
        // An empty list skips the buy request and still counts as a successful start.
        this.serializedItems = DownloadHelper.serialize(chapters);
        boolean success = true;
        if (!TextUtils.isEmpty(this.serializedItems)) {
            this.serializedItems = DownloadHelper.encode(this.serializedItems);
            String buyRequest = UrlBuilder.buildBuyUrl(getBuyAction(), this.serializedItems, null, getBookType(), false, getBuyParams(), getSource());
            String localPath = StoragePaths.getFullPath("/temp/download.xml");
            ResultMessage result = PaymentHelper.buyBatch(buyRequest, DownloadHelper.sign(this.serializedItems), localPath, true);
            LogUtil.debug("$$  >>>: Result:" + result.getCode());
            if (result.getCode() == 5) {
                this.purchasedItems = result.getPurchasedChapters();
                if (!(this.purchasedItems == null || this.purchasedItems.isEmpty())) {
                    PaymentHelper.savePurchased(getBookId(), ZoneUtil.getBookKey(getBookName()), this.purchasedItems.keySet());
                }
                // Paid chapters absent from the purchase map are collected first and removed after
                // the loop, since removing inside the iteration would make the iterator throw
                // ConcurrentModificationException.
                ArrayList arrayList = new ArrayList(this.chapters.size());
                Iterator it = this.chapters.iterator();
                while (it.hasNext()) {
                    ChapterItem particularChapterItem = (ChapterItem) it.next();
                    if (particularChapterItem != null && particularChapterItem.isPaid() && !this.purchasedItems.containsKey(particularChapterItem.getId())) {
                        arrayList.add(particularChapterItem);
                    }
                }
                this.chapters.removeAll(arrayList);
            } else {
                success = false;
                if (result.getCode() == -12) {
                    String code = result.getErrorCode();
                    if (NumberUtil.isNumber(code)) {
                        int errorCode = Integer.parseInt(code);
                        if (errorCode != 4 && errorCode != 10) {
                            ToastUtil.show(R.string.pay_fail);
                        }
                    }
                } else if (result.getCode() == -9) {
                    ToastUtil.show(R.string.pay_fail);
                }
                if (this.listener != null) {
                    this.listener.onResult(result);
                }
            }
        }
        // Runs on every path, failure included, so hasNext and processNext see the list as left
        // after the purchase filter.
        int count = 0;
        this.currentIndex = 0;
        if (this.chapters != null) {
            count = this.chapters.size();
        }
        this.itemCount = count;
        return success;
    }

    @Override
    public final void processNext() {
        // Needs hasNext to be true. Skipped items still advance currentIndex and report progress,
        // so each step moves the batch forward.
        ChapterItem item = this.chapters.get(this.currentIndex);
        if (!(item == null || !TextUtils.isEmpty(NovelZoneUtil.getDownloadingKey(item)) || !isDownloadable(item))) {
            String chapterId = item.getId();
            String chapterTitle = item.getName();
            if (item.isPaid()) {
                // A paid chapter gets the value the buy returned for its id in purchasedItems.
                downloadPurchasedChapter(chapterId, chapterTitle, this.purchasedItems.get(chapterId), item.getChapterIndex(), item);
            } else {
                downloadFreeChapter(item);
            }
            String status = DownloadHelper.getStatus(chapterId, chapterTitle);
            DownloadHelper.record(status);
            if (this.listener != null) {
                this.listener.onChapterDone(item.getChapterIndex(), status);
            }
        }
        this.currentIndex++;
        if (running) {
            int totalSize = this.itemCount;
            if (totalSize == 0) {
                totalSize = 1;
            }
            // Progress is the share of items stepped through, for example 3 of 20 gives 15; an
            // empty batch divides by 1 instead of 0.
            int progress = (this.currentIndex * 100) / totalSize;
            if (this.listener != null) {
                this.listener.onProgress(progress);
            }
            publishProgress(progress);
        }
        onStepFinished();
    }

    @Override
    public final void release() {
        super.release();
        DownloadHelper.clearCache();
    }

    @Override
    public final boolean hasNext() {
        return this.currentIndex < this.itemCount;
    }
}
