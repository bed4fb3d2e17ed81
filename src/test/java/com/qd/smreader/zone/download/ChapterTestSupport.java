/*
 * Shared helpers for the download and pay dialog tests in this package. openChapterList starts the
 * server and the chapter list activity for the ChapterRoutes book, and showPayDialog drives that
 * activity into a batch download and returns the dialog it leaves showing. Any action that queues
 * AsyncTasks must be followed by waitForQueue before its results are checked. stored maps a
 * chapter number to its file in download storage, and find collects views of one type from a view
 * tree in child order.
 */
package com.qd.smreader.zone.download;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.coolreader.R;

import com.qd.smreader.zone.novelzone.TROChapterActivity;
import com.qd.smreaderlib.util.storage.StoragePaths;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.ChapterRoutes;
import standin.StandInServer;

/** Opens the chapter list of the stand-in book and waits for the download queue. */
final class ChapterTestSupport {

    static TROChapterActivity openChapterList() throws Exception {
        StandInServer.start();
        // The book's URL and title go to the activity as the "url" and "title" extras.
        Intent intent = new Intent().putExtra("url", ChapterRoutes.bookUrl()).putExtra("title", ChapterRoutes.BOOK_TITLE);
        // Robolectric's setup() takes the activity through create, start, resume and visible, so
        // its views exist and it can load the chapter list.
        TROChapterActivity activity = Robolectric.buildActivity(TROChapterActivity.class, intent).setup().get();
        // The list is loaded on the serial executor, so the activity is returned only after that
        // work and its main-thread follow-ups have finished.
        waitForQueue();
        return activity;
    }

    /** Runs the queued tasks (the AsyncTask serial executor) to their end, then the main looper. */
    static void waitForQueue() throws Exception {
        // Two rounds are run because main-thread work done in the first round, such as
        // onPostExecute, can queue further tasks that only the second round drains.
        for (int i = 0; i < 2; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            // The serial executor runs tasks in order, so the latch is counted down only after
            // everything queued ahead of it has finished.
            AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
            // The 30-second limit fails the test instead of hanging it when a queued task never
            // ends.
            assertTrue(latch.await(30, TimeUnit.SECONDS));
            // Idling the main looper runs what the finished tasks posted, such as onPostExecute,
            // dialogs and toasts.
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Picks the 6th chapter of the list and downloads the next 20 (paid ones from the 13th). */
    static Dialog showPayDialog(TROChapterActivity activity) throws Exception {
        Thread.sleep(1100); // the helper ignores a dialog within a second of the last one
        ListView list = activity.findViewById(R.id.tro_chapter_list);
        // getChildAt(5) is the sixth row on screen, which matches adapter position 5 only while
        // the list is scrolled to the top and has at least six rows laid out.
        list.performItemClick(list.getChildAt(5), 5, 5);
        activity.findViewById(R.id.tro_chapter_batch).performClick();
        waitForQueue();
        // This is whichever dialog was shown last, or null if none was shown.
        return ShadowDialog.getLatestDialog();
    }

    static boolean stored(int chapter) {
        // For chapter 7, the path is "/download/<BOOK_ID>/<BOOK_ID>_7.txt", resolved through
        // StoragePaths.getFullPath.
        return new File(StoragePaths.getFullPath("/download/" + ChapterRoutes.BOOK_ID + "/" + ChapterRoutes.BOOK_ID + "_" + chapter + ".txt")).exists();
    }

    /**
     * Walks the tree depth-first, adding the root before its children and the children in index
     * order. The list order therefore follows the layout order, which the tests rely on when they
     * select items by index. The root itself is included when it matches the type.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
