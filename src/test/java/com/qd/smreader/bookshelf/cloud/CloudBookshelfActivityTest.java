/*
 * Runs CloudBookshelfActivity under Robolectric against StandInServer and checks the cloud shelf's
 * behaviour: listing, paging, pull-to-refresh, the empty and error pages, reading, single and
 * batch sync, and batch delete. Each test signs in a freshly named user, opens the activity, then
 * acts through synthetic touch events, clicks and direct scroll-listener calls. Results that
 * arrive asynchronously are awaited with waitFor(), which alternates short sleeps with draining
 * the main looper. Server-side shelf contents are changed only through deleteOnServer(), which
 * posts as the same user the saved session holds.
 */
package com.qd.smreader.bookshelf.cloud;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.netprotocol.NdCloudBookshelfData;
import com.qd.smreader.bookread.db.BookDbHelper;
import com.qd.smreader.bookread.db.BookRecord;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfManager;
import com.qd.smreader.favorite.FavoriteDbHelper;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.zone.sessionmanage.UserSession;
import com.qd.smreaderlib.util.storage.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudBookshelfActivityTest {

    /**
     * Random per-test user id. It is both the session's user id and the userid header that
     * deleteOnServer() sends, so deletions made here land on the shelf the activity reads.
     */
    private String user;
    /**
     * Reassigned whenever a test builds a new activity, so every helper acts on the latest
     * instance.
     */
    private CloudBookshelfActivity activity;

    @Before
    public void signIn() {
        // emptyShelfAndServerDown calls signIn() again mid-test to switch accounts, so start() can
        // run twice in one test.
        StandInServer.start();
        // A fresh id means a shelf nothing has deleted from yet: 25 books, listed 10 per page.
        user = "u" + UUID.randomUUID();
        UserSession session = new UserSession();
        session.setUserId(user);
        session.setPassword("");
        session.setToken("");
        // Saved before the activity is built, so the activity's first load is made for this user.
        SharedPrefsHelper.saveSession(session);
    }

    // The first page is listed, and a pull reloads it from the server
    @Test
    public void listsFirstPageAndRefreshesOnPull() throws Exception {
        open();
        assertEquals(getString(R.string.cloud_bookshelf), text(R.id.name_label));
        assertEquals(getString(R.string.text_edit), text(R.id.right_view));
        // The first page holds 10 of the 25 books and points moreUrl at page 2; the footer row
        // stays while more pages remain.
        assertEquals(10, activity.adapter.getCount());
        assertEquals("cloud/bookshelf?page=2", activity.moreUrl);
        assertEquals(1, activity.bookListView.getFooterViewsCount());

        // With book 1 gone on the server, a real reload must start with book 2, so the new first
        // item proves the list was fetched again rather than kept.
        deleteOnServer("1");
        pull();
        waitFor(() -> !"1".equals(book(0).ResID));
        assertEquals("2", book(0).ResID);
        // The header's refreshing flag, set by pull(), has to be cleared once the reload lands.
        assertFalse(activity.refreshLayout.isHeaderViewRefresh());
    }

    // An empty shelf shows its empty view (whose button goes to the bookstore tab); a server
    // that is down shows the error page
    @Test
    public void emptyShelfAndServerDown() throws Exception {
        // Builds "1,2,...,25", every book this user has, so the first load comes back empty.
        StringBuilder all = new StringBuilder("1");
        for (int i = 2; i <= 25; i++) {
            all.append(',').append(i);
        }
        deleteOnServer(all.toString());
        // Built directly rather than through open(), because open() waits for a non-empty adapter
        // and would fail here.
        activity = Robolectric.buildActivity(CloudBookshelfActivity.class).setup().visible().get();
        waitFor(() -> activity.findViewById(R.id.cloud_bookshelf_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.editButton.getVisibility());
        // another account's full shelf, pulled in, takes the empty view's place
        signIn();
        pull();
        waitFor(() -> activity.adapter.getCount() == 10);
        assertEquals(View.GONE, activity.findViewById(R.id.cloud_bookshelf_empty_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.editButton.getVisibility());
        activity.findViewById(R.id.cloud_bookshelf_toShucheng).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.qd.smreader.home.ShuCheng", store.getComponent().getClassName());
        // The empty view's button opens the bookstore with the opentab extra set to 2.
        assertEquals(2, store.getIntExtra("opentab", -1));

        // The next activity's first load then fails; finally restarts the server even when an
        // assertion throws.
        StandInServer.stop();
        try {
            activity = Robolectric.buildActivity(CloudBookshelfActivity.class).setup().visible().get();
            waitFor(() -> shown(R.string.meta_error));
            // The loading text must be replaced by the error text, not shown alongside it.
            assertFalse(shown(R.string.meta_loading));
            assertEquals(View.GONE, activity.editButton.getVisibility());
        } finally {
            StandInServer.start();
        }
    }

    // A tap on a row reads the book; a tap on its Sync button puts it on the local shelf
    @Test
    public void readsAndSyncsOneBook() throws Exception {
        open();
        CloudBookItemView row = row("1");
        // a scroll that the list takes over leaves the row ready for the next tap
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_CANCEL, 10, 200, 0));
        // CANCEL has to clear the pressed state that DOWN set.
        assertFalse(row.isPressed());
        // x = 10 lands on the row's left side, away from the Sync button at the right edge.
        tap(row, 10);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.qd.smreader.bookread.text.TextViewerActivity", read.getComponent().getClassName());
        // The message argument prints the actual URL on failure. The extra wraps the server's book
        // URL for bookid 1 in an ndaction:readbyte action.
        assertTrue(read.getStringExtra("code_visit_url"), read.getStringExtra("code_visit_url").startsWith("ndaction:readbyte(http://127.0.0.1:18080/cloud/book?bookid=1"));
        // the reader is titled with the book's name, and its read record stands under the file that sync makes
        ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, read).setup();
        TextView title = reader.get().findViewById(R.id.global_push_read);
        waitFor(() -> "云端书1".contentEquals(title.getText()));
        reader.pause();
        FavoriteDbHelper records = new FavoriteDbHelper();
        records.open();
        // try-with-resources closes the cursor before finally closes the helper.
        try (Cursor record = records.queryReadRecords()) {
            assertTrue(record.moveToFirst());
            // Column 1 holds the file path: the storage root plus the book title plus ".txt".
            assertEquals(new File(StoragePaths.getRootDir(), "云端书1.txt").getPath(), record.getString(1));
        } finally {
            records.close();
        }

        assertEquals(View.VISIBLE, row.downloadButton.getVisibility());
        // Five pixels in from the screen width hits the Sync button on the row's right edge.
        tap(row, activity.getResources().getDisplayMetrics().widthPixels - 5);
        waitFor(() -> row.readButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.downloadButton.getVisibility());
        assertTrue(BookshelfManager.getInstance().hasBook("1", true));
    }

    // Edit mode, select all, batch delete (POST, reload), batch sync, back
    @Test
    public void batchDeleteAndBatchSync() throws Exception {
        open();
        edit();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cloud_bookshelf_edit_layout).getVisibility());
        // Taps in edit mode select rows instead of opening books.
        tap(row("1"), 10);
        tap(row("2"), 10);
        activity.findViewById(R.id.cloud_bookshelf_batch_delete_btn).performClick();
        confirm();
        // After deleting 1 and 2, 23 books remain and the reloaded first page runs 3 to 12, so it
        // is still 10 long.
        waitFor(() -> "3".equals(book(0).ResID));
        assertEquals(getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.editMode);
        assertEquals(10, activity.adapter.getCount());

        edit();
        tap(row("3"), 10);
        tap(row("4"), 10);
        activity.findViewById(R.id.cloud_bookshelf_batch_download_btn).performClick();
        confirm();
        // Both books must reach the local shelf; the wait covers the download and the shelf
        // update.
        waitFor(() -> BookshelfManager.getInstance().hasBook("3", false) && BookshelfManager.getInstance().hasBook("4", false));
        assertFalse(activity.editMode);

        activity.findViewById(R.id.common_back).performClick();
        assertTrue(activity.isFinishing());
    }

    // Rule: select all, clear all, and after leaving edit mode the first tap selects all again;
    // pressing delete with nothing selected only shows a toast
    @Test
    public void selectAllStates() throws Exception {
        open();
        // In edit mode the top bar title acts as the select-all / clear-all toggle.
        View selectAll = activity.findViewById(R.id.topBarTitle);
        activity.findViewById(R.id.right_view).performClick();
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        selectAll.performClick();
        assertEquals(10, activity.adapter.getSelectedBooks().size());
        assertEquals(getString(R.string.deselect_all), text(R.id.topBarTitle));
        selectAll.performClick();
        assertEquals(0, activity.adapter.getSelectedBooks().size());
        // Select all, then leave and re-enter edit mode: the selection is cleared on the way, and
        // the next click selects everything rather than clearing.
        selectAll.performClick();
        activity.findViewById(R.id.right_view).performClick();
        activity.findViewById(R.id.right_view).performClick();
        assertEquals(0, activity.adapter.getSelectedBooks().size());
        selectAll.performClick();
        assertEquals(10, activity.adapter.getSelectedBooks().size());

        // This click clears the selection, so delete has nothing to act on and only a toast
        // appears, with no confirmation dialog.
        selectAll.performClick();
        activity.findViewById(R.id.cloud_bookshelf_batch_delete_btn).performClick();
        assertEquals(getString(R.string.please_select_book_first), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // Rule: each scroll to the end appends the next page until moreUrl runs out, then paging stops
    @Test
    public void pagingStopsAtTheLastPage() throws Exception {
        open();
        scrollToEnd();
        // Pages of 10: page 2 brings the count to 20, and page 3 holds the last 5, making 25.
        waitFor(() -> activity.adapter.getCount() == 20);
        scrollToEnd();
        waitFor(() -> activity.adapter.getCount() == 25);
        // An empty moreUrl marks the last page, and the footer row is removed with it.
        assertEquals("", activity.moreUrl);
        assertEquals(0, activity.bookListView.getFooterViewsCount());
        scrollToEnd();
        // A fixed wait stands in for waitFor, since the expected outcome here is that nothing
        // changes.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(25, activity.adapter.getCount());
    }

    // Rule: a next page that fails or comes back empty keeps the books listed and Edit; the empty
    // one ends paging
    @Test
    public void failedOrEmptyNextPageKeepsTheBooks() throws Exception {
        open();
        StandInServer.stop();
        try {
            scrollToEnd();
            // A failing request can't be awaited by a state change, so a fixed 500 ms plus a
            // looper drain gives it time to fail.
            Thread.sleep(500);
            shadowOf(getMainLooper()).idle();
        } finally {
            StandInServer.start();
        }
        assertEquals(10, activity.adapter.getCount());
        assertEquals(View.VISIBLE, activity.editButton.getVisibility());

        // Builds "11,...,25", so after this delete only the 10 books already shown remain and page
        // 2 comes back empty.
        StringBuilder rest = new StringBuilder("11");
        for (int i = 12; i <= 25; i++) {
            rest.append(',').append(i);
        }
        deleteOnServer(rest.toString());
        scrollToEnd();
        // Removal of the footer shows the empty page was taken as the end of paging.
        waitFor(() -> activity.bookListView.getFooterViewsCount() == 0);
        assertEquals(10, activity.adapter.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.cloud_bookshelf_empty_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.editButton.getVisibility());
        assertEquals("", activity.moreUrl);
    }

    // Rule: books already on the local shelf are skipped by a batch sync
    @Test
    public void batchSyncSkipsLocalBooks() throws Exception {
        BookDbHelper db = new BookDbHelper(RuntimeEnvironment.getApplication());
        db.open();
        // Book 1 is put on the local shelf before the activity opens, so its row shows Read
        // instead of Sync.
        db.insert(new BookRecord("1", "云端书1", 0, "", false, 0, 0, ""));
        db.close();
        open();
        assertEquals(View.VISIBLE, row("1").readButton.getVisibility());
        edit();
        tap(row("1"), 10);
        activity.findViewById(R.id.cloud_bookshelf_batch_download_btn).performClick();
        // With only a local book selected, nothing is left to sync: a toast appears and no dialog.
        assertEquals(getString(R.string.no_books_need_syn), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Row 1 stays selected; with 2 added, the sync goes ahead but covers only book 2.
        tap(row("2"), 10);
        activity.findViewById(R.id.cloud_bookshelf_batch_download_btn).performClick();
        confirm();
        waitFor(() -> BookshelfManager.getInstance().hasBook("2", false));
        // Book 1's file is never written, which shows the sync skipped it.
        assertFalse(new File(StoragePaths.getRootDir(), "云端书1.txt").exists());
    }

    /**
     * Waits for the first page to arrive, then checks the loading text has gone.
     */
    private void open() throws Exception {
        activity = Robolectric.buildActivity(CloudBookshelfActivity.class).setup().visible().get();
        waitFor(() -> activity.adapter.getCount() > 0);
        assertFalse(shown(R.string.meta_loading));
    }

    private void edit() {
        activity.findViewById(R.id.right_view).performClick();
        // Idling runs the UI work the click posted before the test continues.
        shadowOf(getMainLooper()).idle();
    }

    private NdCloudBookshelfData.CloudBookInfo book(int position) {
        return (NdCloudBookshelfData.CloudBookInfo) activity.adapter.getItem(position);
    }

    private CloudBookItemView row(String resId) {
        // Rows are found by a tag equal to the book's ResID; a book whose row is not currently
        // laid out gives null.
        return (CloudBookItemView) activity.bookListView.findViewWithTag(resId);
    }

    private void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Always acts on the most recently shown dialog, so it must follow the click that opened
        // it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void scrollToEnd() {
        // Selecting the index one past the last item moves the list to its end.
        activity.bookListView.setSelection(activity.adapter.getCount());
        shadowOf(getMainLooper()).idle();
        AbsListView.OnScrollListener listener = shadowOf(activity.bookListView).getOnScrollListener();
        // The scroll listener is called directly with the list's current first-visible, child and
        // total counts, then with an idle state, in the order a real scroll reports them.
        listener.onScroll(activity.bookListView, activity.bookListView.getFirstVisiblePosition(),
                activity.bookListView.getChildCount(), activity.bookListView.getCount());
        listener.onScrollStateChanged(activity.bookListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * DOWN and UP 50 ms apart at y = 10; x picks which part of the view is hit.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private void pull() {
        View group = activity.refreshLayout;
        long now = SystemClock.uptimeMillis();
        // A 290-pixel drag from y = 10 down to 300, released at the bottom.
        float[] ys = {20, 60, 160, 300};
        group.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (float y : ys) {
            group.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        group.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, 300, 0));
        // Refreshing must be under way right after the finger lifts.
        assertTrue(activity.refreshLayout.isHeaderViewRefresh());
    }

    private boolean shown(int textRes) {
        return shown(activity.refreshLayout, getString(textRes));
    }

    /**
     * Depth-first search for a visible TextView with exactly the given text. An invisible view
     * returns false without checking its children, so text inside a hidden container never counts.
     */
    private static boolean shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shown(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String text(int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    private static String getString(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** Deletes books of this test's user straight on the stand-in server. */
    private void deleteOnServer(String ids) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT + "/cloud/bookshelf/delete").openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("userid", user);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("bookids=" + ids).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 polls, 50 ms apart, so about 5 seconds before giving up.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // Still false after the last poll fails the test with this assertion.
        assertTrue(done.getAsBoolean());
    }
}
