/*
 * Tests the batch chapter download task against the chapter routes of the local StandInServer. It
 * covers how a start index and a page range become the list of chapters to fetch, the price check
 * that reports an error unless the caller pays, and a free batch that is downloaded and stored.
 * newTask builds a task with a fresh parser and a listener that adds every result to the results
 * list, ignoring progress and per-chapter calls. ids joins the task's chapter indexes with spaces
 * so a whole range can be compared in one assertion.
 */
package com.qd.smreader.zone.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.elvedor.android.widget.PayDialogChannelView;
import com.elvedor.android.widget.PayItemView;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.zone.novelzone.ChapterItem;
import com.qd.smreader.zone.novelzone.ChapterListParser;
import com.qd.smreader.zone.novelzone.TROChapterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.ChapterRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChapterBatchTaskTest {

    /**
     * JUnit makes a new instance for each test, so this list only holds results from the current
     * test.
     */
    private final List<ResultMessage> results = new ArrayList<ResultMessage>();

    @Before
    public void setUp() {
        StandInServer.start();
    }

    private ChapterBatchTask newTask() {
        ChapterBatchTask task = new ChapterBatchTask(ChapterRoutes.bookUrl(), ChapterRoutes.BOOK_TITLE);
        task.chapterListParser = new ChapterListParser();
        task.listener = new DownloadTask.DownloadListener() {
            @Override
            public void onResult(ResultMessage result) {
                results.add(result);
            }

            @Override
            public void onChapterDone(int chapterIndex, String status) {
            }

            @Override
            public void onProgress(int percent) {
            }
        };
        return task;
    }

    private static String ids(DownloadTask task) {
        StringBuilder ids = new StringBuilder();
        for (ChapterItem item : task.chapters) {
            ids.append(item.getChapterIndex()).append(' ');
        }
        return ids.toString().trim();
    }

    /** A batch holding paid chapters is priced, its purchase is refused, the pay dialog shows. */
    @Test
    public void batchWithPaidChaptersShowsPayDialog() throws Exception {
        TROChapterActivity activity = ChapterTestSupport.openChapterList();
        Dialog dialog = ChapterTestSupport.showPayDialog(activity);
        assertTrue(dialog.isShowing());
        assertEquals(2, ChapterTestSupport.find(dialog.getWindow().getDecorView(), PayDialogChannelView.class).size());
        assertEquals(4, ChapterTestSupport.find(dialog.getWindow().getDecorView(), PayItemView.class).size());
        // Chapter 6 stays unstored because its purchase was refused.
        assertFalse(ChapterTestSupport.stored(6));
    }

    @Test
    public void rangeStartsAtIndexAndSpansPagesUpToTwenty() {
        ChapterItem[] firstPage = new ChapterListParser().parse(ChapterRoutes.bookUrl(), ChapterRoutes.BOOK_ID, ChapterRoutes.BOOK_TITLE);
        ChapterBatchTask task = newTask();
        // Start index 5 gives chapter 6 first; with pages 1 to 3 the list runs to 25, twenty
        // chapters, while a single page stops at 10.
        task.setRange(5, 1, 3);
        task.loadItems(firstPage, null);
        assertEquals("6 7 8 9 10 11 12 13 14 15 16 17 18 19 20 21 22 23 24 25", ids(task));

        task = newTask();
        task.setRange(5, 1, 1);
        task.loadItems(firstPage, null);
        assertEquals("6 7 8 9 10", ids(task));

        // no page given: the start page is fetched
        task = newTask();
        task.setRange(0, 3, 3);
        // With no page passed in, the task fetches the start page itself; index 0 of page 3 gives
        // 21 to 25.
        task.loadItems(null, null);
        assertEquals("21 22 23 24 25", ids(task));
    }

    @Test
    public void priceCheckPassesOnlyWhenPaying() {
        ChapterItem[] firstPage = new ChapterListParser().parse(ChapterRoutes.bookUrl(), ChapterRoutes.BOOK_ID, ChapterRoutes.BOOK_TITLE);
        ChapterBatchTask task = newTask();
        task.setRange(5, 1, 3);
        task.loadItems(firstPage, null);
        // Without paying, the check fails and sends one result with code 5; with paying it passes
        // and sends nothing more, so the list still holds one result.
        assertFalse(task.checkPayment(false));
        assertEquals(5, results.get(0).getCode());
        assertTrue(results.get(0).getErrorMessage().contains("130"));
        assertTrue(task.checkPayment(true));
        assertEquals(1, results.size());
    }

    @Test
    public void freeBatchIsBoughtForNothingAndStored() throws Exception {
        ChapterItem[] firstPage = new ChapterListParser().parse(ChapterRoutes.bookUrl(), ChapterRoutes.BOOK_ID, ChapterRoutes.BOOK_TITLE);
        ChapterBatchTask task = newTask();
        // Start index 2 on one page means chapters 3 to 10; chapter 2 must stay unstored, and an
        // empty result list means no error was reported.
        task.setRange(2, 1, 1);
        task.start(firstPage, null, false);
        // Waits for the download queue to finish before the stored files are checked.
        ChapterTestSupport.waitForQueue();
        assertFalse(ChapterTestSupport.stored(2));
        for (int n = 3; n <= 10; n++) {
            assertTrue(ChapterTestSupport.stored(n));
        }
        assertTrue(results.isEmpty());
    }
}
