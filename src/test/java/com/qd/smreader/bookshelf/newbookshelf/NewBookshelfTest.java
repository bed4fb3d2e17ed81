/*
 * Drives the bookshelf tab of ShuCheng under Robolectric against files each test writes into the
 * storage root, then checks the grid, edit mode, folders, chapter badges and back handling. A test
 * may first mark the install as a known version, then writes its books with book(), and only then
 * calls open(), because the shelf reads the root when the activity group starts. Work done off the
 * main thread gets through by idle() or waitFor(), which sleep and drain the main looper. names(),
 * itemView(), tap() and longPress() read and drive the grid the way a user would, and tearDown
 * destroys the ShuCheng opened last.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.db.BookDbHelper;
import com.qd.smreader.bookread.db.BookRecord;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.favorite.FavoriteDbHelper;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.zone.ChapterUpdateCache;
import com.qd.smreaderlib.util.storage.StoragePaths;

import org.junit.After;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewBookshelfTest {

    /**
     * Storage root from StoragePaths; books are written straight into it or its subfolders, and
     * the shelf lists what it finds there.
     */
    private File root;
    /**
     * Null until open() runs, which tearDown checks before destroying.
     */
    private ActivityController<ShuCheng> controller;
    private ShuCheng shuCheng;
    /**
     * The bookshelf activity that ShuCheng hosts as its current tab right after launch.
     */
    private NewBookshelf shelf;

    @Before
    public void setUp() {
        // Started before every test so the requests the shelf and bookstore make on opening get
        // answers.
        StandInServer.start();
        root = new File(StoragePaths.getRootDir());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Ends only the ShuCheng opened last; a test that opens twice destroys the first one
            // itself.
            controller.pause().stop().destroy();
        }
    }

    /** Second run of this version: no preset books, the shelf shows only what the test put there. */
    private void knownVersion() {
        // Stores the current version string under the same prefs file and key that the first-run
        // test reads back, so startup sees this version as already set up.
        SharedPrefsHelper.putValue("smreader_init", "smreader_initial", ApplicationInit.appContext.getString(R.string.version), String.class);
        SettingManager.getInstance().setInitialized(true);
    }

    private void open() throws Exception {
        // setup() runs create, start and resume; visible() attaches the window so the grid lays
        // out child views that itemView() can find.
        controller = Robolectric.buildActivity(ShuCheng.class).setup().visible();
        shuCheng = controller.get();
        shelf = (NewBookshelf) shuCheng.getLocalActivityManager().getCurrentActivity();
        // Lets the shelf's scan of the root finish and post its items before any assertion.
        idle();
    }

    private static void idle() throws InterruptedException {
        // Four rounds of a 50 ms sleep plus draining the main looper, about 200 ms in all; a
        // longer chain of background work needs waitFor instead.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds, stopping as soon as the condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // A timeout fails here, at the wait, rather than at a later assertion.
        assertTrue(condition.getAsBoolean());
    }

    private File book(File dir, String name) throws Exception {
        // Creating the directory first lets a test place a book in a folder such as 分类1 in one
        // call.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a short UTF-8 text so the file is a nonempty text book.
            out.write("第一章".getBytes("UTF-8"));
        }
        return file;
    }

    /** Names shown by the book items under the view, in order. */
    private static List<String> names(View view) {
        List<String> names = new ArrayList<String>();
        // A book item contributes only its name label; its own children are not searched.
        if (view instanceof BookshelfItemView) {
            names.add(((TextView) view.findViewById(R.id.bookshelf_item_name)).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                names.addAll(names(((ViewGroup) view).getChildAt(i)));
            }
        }
        return names;
    }

    private BookshelfItemView itemView(GridView grid, String name) {
        // Only children currently attached to the grid are searched, that is items laid out on
        // screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child instanceof BookshelfItemView && ((BookshelfItemView) child).getItem().name.equals(name)) {
                return (BookshelfItemView) child;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    private void longPress(GridView grid, String name) {
        View view = itemView(grid, name);
        int position = grid.getPositionForView(view);
        // Calls the long-click listener directly, passing the position as the item id too.
        grid.getOnItemLongClickListener().onItemLongClick(grid, view, position, position);
    }

    private void tap(GridView grid, String name) {
        View view = itemView(grid, name);
        int position = grid.getPositionForView(view);
        grid.performItemClick(view, position, position);
        // Drains the callbacks the click posted, without sleeping.
        idle0();
    }

    private View noBookView() {
        // The no-book panel is the parent of the native no-book view found inside the grid view.
        return (View) shelf.getBookshelfGridView().findViewById(R.id.bookshelf_nobook_native).getParent();
    }

    private static void idle0() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void bookshelfTabListsFoldersAndBooksOfStorageRoot() throws Exception {
        knownVersion();
        book(root, "三体.txt");
        book(root, "notes.dat");
        book(new File(root, "分类1"), "球状闪电.epub");
        new File(root, "cache").mkdirs();
        open();

        assertEquals(shelf, shuCheng.getLocalActivityManager().getActivity(NewBookshelf.class.getName()));
        // getParent() answers the host ShuCheng only because ShadowLocalActivityManager hands the
        // group on to each tab activity.
        assertEquals(shuCheng, shelf.getParent());
        // Example: the root holds 三体.txt, notes.dat, an empty cache directory and folder 分类1 with
        // an epub; only the folder and the txt book show, folder first, the book without its
        // extension.
        assertEquals(java.util.Arrays.asList("分类1", "三体"), names(shelf.getBookshelfGridView()));
        // With books on the shelf the no-book panel stays hidden.
        assertEquals(View.GONE, noBookView().getVisibility());
    }

    @Test
    public void firstRunOfNewVersionPutsPresetBooksOnceThenStartupLoadsUpdates() throws Exception {
        // No knownVersion call: this run is the first of the current version.
        open();
        assertEquals(shelf.getString(R.string.version), SharedPrefsHelper.getValue("smreader_init", "smreader_initial", "", String.class));
        assertTrue(SettingManager.getInstance().isInitialized());
        assertTrue(new File(root, "Welcome.txt").exists());
        assertTrue(names(shelf.getBookshelfGridView()).contains("Welcome"));
        // Closed so the second open() goes through startup again.
        controller.pause().stop().destroy();

        // the user removed the preset book; the book database knows 5 new chapters of 1001
        new File(root, "Welcome.txt").delete();
        BookDbHelper db = new BookDbHelper(ApplicationInit.appContext);
        db.open();
        db.insert(new BookRecord("1001", "山海行记", 100, "", false, 120, 5, "第120章"));
        db.close();
        open();
        // The preset book is not put back, since the version is now stored.
        assertFalse(new File(root, "Welcome.txt").exists());
        // The 5 comes from the record inserted above, read into the cache at startup.
        assertEquals(5, ChapterUpdateCache.getInstance().getChapterNum("1001"));
    }

    /** The view under root that shows the text, or null. */
    private static View shown(View root, String text) {
        // contentEquals compares the characters of the shown CharSequence, spans or not; the
        // search is depth first and returns the first match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** ShuCheng goes behind the reader that the last tap started; the reader's text is loaded. */
    private ActivityController<TextViewerActivity> reader() throws Exception {
        // Paused as ShuCheng would be when the reader comes to the front.
        controller.pause();
        ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The reader shows its loading text until the book is read in; waiting for it to vanish
        // means the text is loaded.
        waitFor(() -> shown(reader.get().getWindow().getDecorView(), reader.get().getString(R.string.reader_loading)) == null);
        return reader;
    }

    @Test
    public void aBookCopiedWhileReadingShowsOnReturn() throws Exception {
        knownVersion();
        book(root, "三体.txt");
        open();
        tap(shelf.getBookshelfGridView(), "三体");
        ActivityController<TextViewerActivity> reader = reader();
        // Written while the reader is open, so only a rescan on return can show it.
        book(root, "球状闪电.txt");
        reader.pause().stop().destroy();
        StandInServer.stop(); // no chapter-update answer refreshes the shelf: the return alone shows the book
        controller.resume();
        idle();
        // The book that was there first stays first.
        assertEquals(java.util.Arrays.asList("三体", "球状闪电"), names(shelf.getBookshelfGridView()));
    }

    @Test
    public void readingAStoreBookSendsItsRecordAndTheShelfShowsNewChapters() throws Exception {
        knownVersion();
        book(root, "山海行记.txt");
        open();
        // The bookstore tab also lists the book that is on the shelf.
        shuCheng.findViewById(R.id.tab_bookstore).performClick();
        waitFor(() -> shown(shuCheng.getWindow().getDecorView(), "山海行记") != null);
        View row = shown(shuCheng.getWindow().getDecorView(), "山海行记");
        // The text view itself may not take clicks; climb to the nearest ancestor that does.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Opening and closing the reader makes the read record that the server receives next.
        reader().pause().stop().destroy();
        shuCheng.findViewById(R.id.tab_bookshelf).performClick();
        controller.resume();
        // Waits until the server has received this book's read record, matched as a fixed string.
        waitFor(() -> standin.ShelfRoutes.READ_RECORDS.toString().contains("1001_0_山海行记__3_"));
        idle();
        TextView badge = (TextView) itemView(shelf.getBookshelfGridView(), "山海行记").findViewById(R.id.bookshelf_item_update);
        // No new chapters yet, so the badge is hidden.
        assertEquals(View.GONE, badge.getVisibility());

        // the server now has 5 more chapters
        standin.ShelfRoutes.Book book = standin.ShelfRoutes.CATALOGUE.get("1001");
        String time = book.lastUpdateTime;
        // CATALOGUE is shared static state; the finally block puts both fields back so other tests
        // see the original catalogue.
        book.chapterNum += 5;
        book.lastUpdateTime = "2026/12/15 20:00:00";
        try {
            // Pausing and resuming makes the shelf ask the server for chapter updates again.
            controller.pause().resume();
            waitFor(() -> {
                View update = itemView(shelf.getBookshelfGridView(), "山海行记").findViewById(R.id.bookshelf_item_update);
                return update.getVisibility() == View.VISIBLE;
            });
        } finally {
            book.chapterNum -= 5;
            book.lastUpdateTime = time;
        }
        // The badge shows the number of chapters added above.
        assertEquals("5", ((TextView) itemView(shelf.getBookshelfGridView(), "山海行记")
                .findViewById(R.id.bookshelf_item_update)).getText().toString());
        // The dot on the bookshelf tab appears together with the badge.
        assertEquals(View.VISIBLE, shuCheng.findViewById(R.id.tab_bookshelf_dot).getVisibility());

        // the float entry the server now offers is attached on the next resume
        standin.ShelfRoutes.floatEntry = new String[] {"签到", "zone/page"};
        // The first resume fetches the entry; idle lets the answer arrive, and the second resume
        // attaches it.
        controller.pause().resume();
        idle();
        controller.pause().resume();
        ViewGroup floatLayout = (ViewGroup) shelf.findViewById(R.id.float_view_layout_bookshelf);
        assertEquals(1, floatLayout.getChildCount());
        assertEquals("签到", ((TextView) floatLayout.getChildAt(0)).getText().toString());
        // Cleared so later tests get no float entry.
        standin.ShelfRoutes.floatEntry = null;
    }

    @Test
    public void batchDeleteRemovesSelectedBooksAndTheirRecords() throws Exception {
        knownVersion();
        File first = book(root, "甲.txt");
        book(root, "乙.txt");
        BookDbHelper db = new BookDbHelper(ApplicationInit.appContext);
        db.open();
        db.insert(new BookRecord("1002", "甲", 100, "", false, 80, 0, ""));
        db.close();
        FavoriteDbHelper favorites = new FavoriteDbHelper();
        // Links the file's path to book id 1002, so deleting the file can reach the record;
        // hasBook below checks it is gone.
        favorites.getWritableDatabase().execSQL("INSERT INTO read_record (path, book_id) VALUES (?,?)",
                new Object[] {first.getAbsolutePath(), "1002"});
        favorites.close();
        open();
        GridView grid = shelf.getBookshelfGridView();

        // A long press opens edit mode.
        longPress(grid, "甲");
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.bookshelf_edit_layout).getVisibility());
        tap(grid, "甲");
        shelf.findViewById(R.id.bookshelf_batch_delete_btn).performClick();
        // After the long press and one tap no book is selected, as the toast shows.
        assertEquals(shelf.getString(R.string.select_books_to_delete_first), ShadowToast.getTextOfLatestToast());

        // This tap selects 甲 for deletion.
        tap(grid, "甲");
        shelf.findViewById(R.id.bookshelf_batch_delete_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming in the dialog runs the deletion; idle lets it finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(first.exists());
        assertTrue(new File(root, "乙.txt").exists());
        assertFalse(BookshelfManager.getInstance().hasBook("1002", false));
        assertEquals(java.util.Arrays.asList("乙"), names(grid));
        // Edit mode ends once the deletion is done.
        assertEquals(View.GONE, shelf.findViewById(R.id.bookshelf_edit_layout).getVisibility());
    }

    @Test
    public void batchMoveIntoNewCategoryThenBrowseTheFolder() throws Exception {
        knownVersion();
        book(root, "甲.txt");
        book(root, "乙.txt");
        open();
        GridView grid = shelf.getBookshelfGridView();
        // The long-pressed book is the one the move takes.
        longPress(grid, "甲");
        shelf.findViewById(R.id.bookshelf_batch_move_btn).performClick();
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.bookshelf_classifier).getVisibility());
        ListView categories = (ListView) shelf.findViewById(R.id.bookshelf_classifier_list);
        // The first entry of the category list creates a new category.
        assertEquals(shelf.getString(R.string.bookshelf_new_category), categories.getAdapter().getItem(0));
        // No view is passed; the list's click handling works from the position alone.
        categories.performItemClick(null, 0, 0);
        idle();

        // The new category becomes folder 分类1 under the root and 甲 moves into it.
        assertTrue(new File(root, "分类1/甲.txt").exists());
        assertEquals(View.GONE, shelf.findViewById(R.id.bookshelf_classifier).getVisibility());
        assertFalse(BookshelfManager.getInstance().isEditing());
        // The folder is listed before the remaining book.
        assertEquals(java.util.Arrays.asList("分类1", "乙"), names(grid));

        // Outside edit mode, tapping a folder opens the folder browser over the grid.
        tap(grid, "分类1");
        idle();
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.bookshelf_folder_browser).getVisibility());
        assertEquals(java.util.Arrays.asList("甲"), names(shelf.findViewById(R.id.bookshelf_folder_grid)));
    }

    @Test
    public void backLeavesMoveModeThenFolderThenEditMode() throws Exception {
        knownVersion();
        book(new File(root, "分类1"), "甲.txt");
        book(root, "乙.txt");
        open();
        longPress(shelf.getBookshelfGridView(), "乙");
        // Even in edit mode, tapping a folder opens its browser.
        tap(shelf.getBookshelfGridView(), "分类1");
        View folder = shelf.findViewById(R.id.bookshelf_folder_browser);
        assertEquals(View.VISIBLE, folder.getVisibility());
        shelf.findViewById(R.id.bookshelf_batch_move_btn).performClick();
        View classifier = shelf.findViewById(R.id.bookshelf_classifier);
        assertEquals(View.VISIBLE, classifier.getVisibility());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // Back is dispatched through ShuCheng, which passes it to the shelf; each press that
        // closes a layer returns true.
        assertTrue(shuCheng.dispatchKeyEvent(back));
        assertEquals(View.GONE, classifier.getVisibility());
        assertEquals(View.VISIBLE, folder.getVisibility());
        assertTrue(shuCheng.dispatchKeyEvent(back));
        assertEquals(View.GONE, folder.getVisibility());
        assertTrue(BookshelfManager.getInstance().isEditing());
        assertTrue(shuCheng.dispatchKeyEvent(back));
        assertFalse(BookshelfManager.getInstance().isEditing());
        assertEquals(View.GONE, shelf.findViewById(R.id.bookshelf_edit_layout).getVisibility());
        // With nothing left to close the shelf returns false, leaving back to default handling.
        assertFalse(shelf.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    }
}
