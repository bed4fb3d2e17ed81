/*
 * Tests ChapterDownloadTask against the local StandInServer, whose ChapterRoutes describe one
 * book, by checking which chapter files end up in download storage. Each test starts a download,
 * either from the chapter list screen or by building the task directly. It then calls
 * ChapterTestSupport.waitForQueue so the background downloads and their main-thread follow-ups
 * have finished before anything is asserted. ChapterRoutes.purchased is static state shared with
 * the server side, so a test that adds to it must take the entry out again.
 */
package com.qd.smreader.zone.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.coolreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.payment.PaymentHelper;
import com.qd.smreader.zone.ZoneUtil;
import com.qd.smreader.zone.novelzone.ChapterListParser;
import com.qd.smreader.zone.novelzone.TROChapterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.ChapterRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChapterDownloadTaskTest {

    /** The whole book stores the free chapters and stops at the first paid one. */
    @Test
    public void wholeBookStoresFreeChaptersAndStopsAtFirstPaid() throws Exception {
        TROChapterActivity activity = ChapterTestSupport.openChapterList();
        // The click only queues the whole-book download, so waitForQueue must run before any file
        // check or the asserts would race the download.
        activity.findViewById(R.id.tro_chapter_all).performClick();
        ChapterTestSupport.waitForQueue();
        // Every chapter from 1 to FREE_CHAPTERS must have a file, and the one right after must
        // not; together these pin the stop to exactly that boundary.
        for (int n = 1; n <= ChapterRoutes.FREE_CHAPTERS; n++) {
            assertTrue(ChapterTestSupport.stored(n));
        }
        assertFalse(ChapterTestSupport.stored(ChapterRoutes.FREE_CHAPTERS + 1));
    }

    @Test
    public void boughtChapterIsStoredAndTheNextUnboughtStops() throws Exception {
        // No activity starts the server here, so the test starts it itself before the task's first
        // request.
        StandInServer.start();
        // The purchase key uses the same "<BOOK_ID>_<chapter>" form as the stored file names that
        // ChapterTestSupport.stored checks.
        String bought = ChapterRoutes.BOOK_ID + "_13";
        // The static purchased set outlives this test, so the finally block removes the entry;
        // left behind, chapter 13 would count as bought in later tests.
        ChapterRoutes.purchased.add(bought);
        try {
            // The same chapter is also recorded through PaymentHelper, keyed by the book ID and
            // the key ZoneUtil derives from "shanhai.txt".
            PaymentHelper.savePurchased(ChapterRoutes.BOOK_ID, ZoneUtil.getBookKey("shanhai.txt"), Collections.singleton(bought));
            ChapterDownloadTask task = new ChapterDownloadTask(ChapterRoutes.bookUrl(), ChapterRoutes.BOOK_TITLE);
            // Built outside the activity, the task gets its chapterListParser set by hand before
            // start is called.
            task.chapterListParser = new ChapterListParser();
            task.start(null, null, false);
            ChapterTestSupport.waitForQueue();
            // With chapter 13 bought, chapters 12 and 13 must be stored, and 14 is the first
            // chapter expected to stop the download.
            assertTrue(ChapterTestSupport.stored(12));
            assertTrue(ChapterTestSupport.stored(13));
            assertFalse(ChapterTestSupport.stored(14));
        } finally {
            ChapterRoutes.purchased.remove(bought);
        }
    }

    @Test
    public void emptyListEndsTheDownloadWithNetworkError() throws Exception {
        StandInServer.start();
        // The URL is changed by plain text replacement, so it points at book 9 only while
        // bookUrl() contains "bookid=1001"; otherwise the original book is requested.
        ChapterDownloadTask task = new ChapterDownloadTask(ChapterRoutes.bookUrl().replace("bookid=1001", "bookid=9"), ChapterRoutes.BOOK_TITLE);
        task.chapterListParser = new ChapterListParser();
        task.start(null, null, false);
        ChapterTestSupport.waitForQueue();
        // The latest toast has to be the network_error string, and the running flag must be
        // cleared once the download ends.
        assertEquals(ApplicationInit.appContext.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(task.running);
    }
}
