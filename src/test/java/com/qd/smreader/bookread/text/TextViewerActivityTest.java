/*
 * Robolectric tests of TextViewerActivity, run with native graphics so that layout and scrolling
 * have real sizes. Before each test openBook writes a three-chapter GBK text file under the app
 * root and opens it by file URI. Other tests open store books through StandInServer, either by an
 * ndaction:readbyte link or from the ShuCheng launcher tabs. Helpers inject touch events into the
 * text scroll view and the read menu's progress bar. Loading happens in the background, so several
 * tests wait by sleeping and idling the main looper. The server is stopped after every test.
 */
package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.smreader.BaseBrowserActivity;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.setting.menu.BaseMenuDialog;
import com.qd.smreader.setting.plusmenu.PageSettingDialog;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.novelzone.TROChapterActivity;
import com.qd.smreaderlib.util.storage.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewerActivityTest {

    /**
     * The reader opened by openBook; the shelf test replaces it with a reader opened from the
     * launcher, so tap() acts on that one.
     */
    private TextViewerActivity activity;

    @Before
    public void openBook() throws Exception {
        // Three chapters, each a 第N章 山行 heading and 300 identical lines: long enough to scroll and
        // to step between chapters.
        StringBuilder text = new StringBuilder();
        for (int chapter = 1; chapter <= 3; chapter++) {
            text.append("第").append(chapter).append("章 山行\n");
            for (int line = 0; line < 300; line++) {
                text.append("远上寒山石径斜，白云生处有人家。停车坐爱枫林晚。\n");
            }
        }
        // The file name without .txt is the title the plus menu later shows.
        File file = new File(StoragePaths.getRootDir(), "山行.txt");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The text is written as GBK, and the first assertion reads it back correctly, so the
            // reader must decode that encoding.
            out.write(text.toString().getBytes("GBK"));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        activity = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().visible().get();
        // Idling lets posted layout and loading work finish before any test body runs.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Sends one single-pointer MotionEvent at view-local coordinates and recycles it afterwards.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Down and up at one point, centred vertically. xPart is the fraction of the width: 0.5 is the
     * middle, which opens the menu, and 0.9 is the right side.
     */
    private void tap(float xPart) {
        View view = activity.findViewById(R.id.text_scroll);
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * xPart, view.getHeight() / 2F);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() * xPart, view.getHeight() / 2F);
        shadowOf(getMainLooper()).idle();
    }

    /** Drags the progress bar from one value to another (0 to 1000) and releases it there. */
    private void drag(int from, int to) {
        // Idling first lets a pending menu show take effect.
        shadowOf(getMainLooper()).idle();
        BaseMenuDialog menu = activity.readMenu;
        View decor = menu.getWindow().getDecorView();
        // Lays the menu's decor out at 720 by 1280 so the seek bar has a width to map progress
        // onto.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        SeekBar bar = (SeekBar) menu.findViewById(R.id.b_menu_percent_bar);
        // The usable track leaves out padding, and a progress p maps to x = paddingLeft + track *
        // p / 1000. For example, a 600 px track with 20 px left padding puts 300 at 200.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float y = bar.getHeight() / 2F;
        // Down at from, one move to to, then up at to: a one-step drag released at to.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft() + track * from / 1000F, y);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getPaddingLeft() + track * to / 1000F, y);
        touch(bar, MotionEvent.ACTION_UP, bar.getPaddingLeft() + track * to / 1000F, y);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void readMenuShowsAndHidesItsBarsAndTheProgressBarJumps() {
        // The GBK file has been decoded into the expected first chapter.
        assertTrue(activity.textView.getText().toString().startsWith("第1章 山行\n远上寒山石径斜"));
        // A centre tap opens the read menu with both bars showing and hides the global push view.
        tap(0.5F);
        assertTrue(activity.readMenu.isShowing());
        assertEquals(View.VISIBLE, activity.readMenu.findViewById(R.id.top_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.readMenu.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals(View.GONE, activity.getGlobalPushReadView().getVisibility());

        // Dragging to 600 of 1000 sets the read position to 60 percent, within half a point, and
        // scrolls the text.
        drag(300, 600);
        assertEquals(60F, activity.textPanel.getReadPercent(), 0.5F);
        assertTrue(activity.findViewById(R.id.text_scroll).getScrollY() > 0);

        // The middle area closes the menu and hides both bars.
        activity.readMenu.findViewById(R.id.middle_view).performClick();
        assertFalse(activity.readMenu.isShowing());
        assertEquals(View.GONE, activity.readMenu.findViewById(R.id.top_bar).getVisibility());
        assertEquals(View.GONE, activity.readMenu.findViewById(R.id.bottom_bar).getVisibility());

        // Reopening shows the bar at the position reached, within 5 of 600.
        tap(0.5F);
        SeekBar bar = (SeekBar) activity.readMenu.findViewById(R.id.b_menu_percent_bar);
        assertEquals(600, bar.getProgress(), 5);
        // The top back button finishes the reader.
        activity.readMenu.findViewById(R.id.top_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void releaseWithin20OfTheMarkerSnapsToIt() {
        activity.showReadMenu();
        // The drag starts at 375 and is released 15 further on, within 20 of the marker, so the
        // position snaps back to it.
        drag(375, 390);
        SeekBar marker = (SeekBar) activity.readMenu.findViewById(R.id.b_menu_percent_bar_second);
        // The second bar marks where the drag began, about 375. The read percent equals mark / 10,
        // so 375 gives 37.5.
        assertEquals(View.VISIBLE, marker.getVisibility());
        int mark = marker.getProgress();
        assertEquals(375, mark, 2);
        assertEquals(mark / 10F, activity.textPanel.getReadPercent(), 0.05F);

        // the marker stays where the first drag began; 25 away from it is no snap
        drag(mark + 25, mark + 25);
        assertEquals(mark, marker.getProgress());
        // Without a snap the position follows the release: a mark of 375 plus 25 gives 40 percent,
        // within 0.2.
        assertEquals((mark + 25) / 10F, activity.textPanel.getReadPercent(), 0.2F);
    }

    @Test
    public void menusDismissBeforeForwardingExceptTheQuickButtons() {
        final List<String> seen = new ArrayList<>();
        // Each listener records the clicked view's id with whether its menu was still showing at
        // that moment.
        activity.readMenu.setListener(view -> seen.add(view.getId() + ":" + activity.readMenu.isShowing()));
        activity.plusMenu.setListener(view -> seen.add(view.getId() + ":" + activity.plusMenu.isShowing()));
        activity.showReadMenu();
        // Download is forwarded while the read menu stays open.
        activity.readMenu.findViewById(R.id.txt_download).performClick();
        assertTrue(activity.readMenu.isShowing());
        // Next chapter is forwarded while the menu still shows, and the menu closes afterwards.
        activity.readMenu.findViewById(R.id.b_menu_next_btn).performClick();
        assertFalse(activity.readMenu.isShowing());
        activity.showReadMenu();
        // Catalog and the detail entry close their menus before forwarding, so both are recorded
        // as false.
        activity.readMenu.findViewById(R.id.b_menu_catalog_btn).performClick();
        activity.showPlusMenu();
        activity.plusMenu.findViewById(R.id.textview_detail).performClick();
        activity.showPlusMenu();
        // Cancel only closes the plus menu and reaches no listener; the recorded list ends with
        // the detail entry.
        activity.plusMenu.findViewById(R.id.plus_popmenu_cancel).performClick();
        assertEquals(List.of(R.id.txt_download + ":true", R.id.b_menu_next_btn + ":true",
                R.id.b_menu_catalog_btn + ":false", R.id.textview_detail + ":false"), seen);
        assertFalse(activity.plusMenu.isShowing());
    }

    @Test
    public void plusMenuShowsTheBookAndSwitchesTheBookmark() {
        activity.showReadMenu();
        // txt_menu swaps the read menu for the plus menu.
        activity.readMenu.findViewById(R.id.txt_menu).performClick();
        assertFalse(activity.readMenu.isShowing());
        assertTrue(activity.plusMenu.isShowing());
        assertEquals("山行", ((TextView) activity.plusMenu.findViewById(R.id.textview_detail_title)).getText().toString());
        // a local book has no price: no auto-buy, no error report
        assertEquals(View.GONE, activity.plusMenu.findViewById(R.id.autobuy_next).getVisibility());
        assertEquals(View.GONE, activity.plusMenu.findViewById(R.id.report_error).getVisibility());
        TextView bookmark = (TextView) activity.plusMenu.findViewById(R.id.add_or_delete_bookmark);
        // A page without a bookmark offers the add label.
        assertEquals(activity.getString(R.string.add_book_mark), bookmark.getText().toString());

        // Adding closes the plus menu; on reopening, the button shows the remove label and is
        // selected.
        bookmark.performClick();
        assertFalse(activity.plusMenu.isShowing());
        activity.showPlusMenu();
        assertEquals(activity.getString(R.string.remove_book_mark), bookmark.getText().toString());
        assertTrue(bookmark.isSelected());

        // A second click deletes the bookmark and restores the add label.
        bookmark.performClick();
        activity.showPlusMenu();
        assertEquals(activity.getString(R.string.add_book_mark), bookmark.getText().toString());
        assertFalse(bookmark.isSelected());
    }

    @Test
    public void choosingAPageTurnModeAppliesIt() {
        activity.showReadMenu();
        // The setting button opens a PageSettingDialog, with up-down slide selected at first.
        activity.readMenu.findViewById(R.id.b_menu_setting_btn).performClick();
        PageSettingDialog dialog = (PageSettingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.page_turn_updown_slide).isSelected());

        // Choosing 3D closes the dialog, stores orientation 1 with animation 0 and turns off the
        // scroll view's vertical scrollbar.
        dialog.findViewById(R.id.page_turn_3d).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, SettingManager.getInstance().getTurnOrientation());
        assertEquals(0, SettingManager.getInstance().getTurnAnimation());
        ScrollView scrollView = (ScrollView) activity.findViewById(R.id.text_scroll);
        assertFalse(scrollView.isVerticalScrollBarEnabled());
        // a tap on the right third now turns a whole page
        tap(0.9F);
        // Half a second lets the page turn finish; the scroll must then pass half the view's
        // height.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(scrollView.getScrollY() > scrollView.getHeight() / 2);

        activity.readMenu.show();
        activity.readMenu.findViewById(R.id.b_menu_setting_btn).performClick();
        dialog = (PageSettingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.page_turn_3d).isSelected());
        // Switching back to up-down slide stores orientation 0 and turns the scrollbar back on.
        dialog.findViewById(R.id.page_turn_updown_slide).performClick();
        assertEquals(0, SettingManager.getInstance().getTurnOrientation());
        assertTrue(scrollView.isVerticalScrollBarEnabled());
    }

    @Test
    public void chapterButtonsMoveBetweenChaptersAndStopAtTheEnds() {
        activity.showReadMenu();
        // Next chapter moves the position to the index of 第2章 in the loaded text.
        activity.readMenu.findViewById(R.id.b_menu_next_btn).performClick();
        shadowOf(getMainLooper()).idle();
        int second = activity.textView.getText().toString().indexOf("第2章");
        assertEquals(second, activity.textPanel.getPosition());
        activity.showReadMenu();
        // Two steps back: the first returns to chapter 1 at position 0, and the second is refused
        // with the first-chapter toast.
        activity.readMenu.findViewById(R.id.b_menu_pre_btn).performClick();
        activity.showReadMenu();
        activity.readMenu.findViewById(R.id.b_menu_pre_btn).performClick();
        assertEquals(0, activity.textPanel.getPosition());
        assertEquals(activity.getString(R.string.reader_first_chapter),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    // Native graphics runs in a sandbox of its own: a stand-in started here would keep the port
    // while the other tests' sandboxes keep their own (empty) records.
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * Starts the server and opens the reader with an ndaction:readbyte link that wraps the store
     * book URL.
     */
    private static TextViewerActivity openStoreBook(String url) throws InterruptedException {
        StandInServer.start();
        return open(new Intent().putExtra("code_visit_url", "ndaction:readbyte(" + url + ")"));
    }

    /**
     * Waits up to 5 s (50 × 100 ms) while the text still equals the loading string, idling the
     * main looper so the loaded text can be posted. It returns even if loading has not finished.
     */
    private static TextViewerActivity open(Intent intent) throws InterruptedException {
        TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().visible().get();
        String loading = reader.getString(R.string.reader_loading);
        for (int i = 0; i < 50 && loading.contentEquals(reader.textView.getText()); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        return reader;
    }

    @Test
    public void aStoreBookLoadsFromItsLinkAndOffersAutoBuy() throws Exception {
        // The loaded text and the plus menu title both show the book's name, 山河旧梦.
        TextViewerActivity reader = openStoreBook("http://127.0.0.1:18080/zone/book?id=1&name=%E5%B1%B1%E6%B2%B3%E6%97%A7%E6%A2%A6");
        assertTrue(reader.textView.getText().toString().startsWith("山河旧梦"));
        reader.showPlusMenu();
        assertEquals("山河旧梦", ((TextView) reader.plusMenu.findViewById(R.id.textview_detail_title)).getText().toString());
        View tick = reader.plusMenu.findViewById(R.id.autobuy_next_tick);
        // A store book offers auto-buy. Its tick is hidden until auto-buy is clicked, and shows
        // once the menu reopens.
        assertEquals(View.GONE, tick.getVisibility());
        reader.plusMenu.findViewById(R.id.autobuy_next).performClick();
        reader.showPlusMenu();
        assertEquals(View.VISIBLE, tick.getVisibility());
    }

    @Test
    public void aStoreBookFromTheLauncherShowsItsCoverInThePlusMenu() throws Exception {
        StandInServer.start();
        // The bookstore tab shows a child activity of the LocalActivityManager, and its list is
        // the first child of style_layout.
        ShuCheng shuCheng = Robolectric.buildActivity(ShuCheng.class).setup().get();
        shuCheng.findViewById(R.id.tab_bookstore).performClick();
        ListView list = (ListView) ((ViewGroup) shuCheng.getLocalActivityManager().getCurrentActivity()
                .findViewById(R.id.style_layout)).getChildAt(0);
        // Waits up to 5 s for the store list to fill from the server.
        for (int i = 0; i < 50 && list.getAdapter().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
        // Clicking the second child of the first row starts the reader through the application, so
        // the intent is read from the application's shadow.
        Intent book = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, book).setup().visible().get();
        reader.showReadMenu();
        reader.readMenu.findViewById(R.id.txt_menu).performClick();
        ImageView cover = (ImageView) reader.plusMenu.findViewById(R.id.textview_detail_book_cover);
        // The cover loads asynchronously, so the loop polls until the ImageView holds a
        // BitmapDrawable.
        for (int i = 0; i < 50 && !(cover.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(80, ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void aStoreLinkThatFailsSaysSo() throws Exception {
        // Book id 999 fails to load, and the text shows the load-failed string instead of the
        // loading one.
        TextViewerActivity reader = openStoreBook("http://127.0.0.1:18080/zone/book?id=999");
        assertEquals(reader.getString(R.string.reader_load_failed), reader.textView.getText().toString());
    }

    @Test
    public void downloadOpensTheStoreBooksChapterList() throws Exception {
        activity.readMenu.show();
        activity.readMenu.findViewById(R.id.txt_download).performClick();
        // The local book has no chapter list, so download only shows the no-chapter toast.
        assertEquals(activity.getString(R.string.reader_no_chapter), ShadowToast.getTextOfLatestToast());

        // A store book instead starts TROChapterActivity, with its id as the bookid query of the
        // url extra and its name as the title.
        TextViewerActivity reader = openStoreBook("http://127.0.0.1:18080/zone/book?id=1001&name=%E5%B1%B1%E6%B5%B7%E8%A1%8C%E8%AE%B0");
        reader.readMenu.show();
        reader.readMenu.findViewById(R.id.txt_download).performClick();
        Intent list = shadowOf(reader).getNextStartedActivity();
        assertEquals(TROChapterActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1001", Uri.parse(list.getStringExtra("url")).getQueryParameter("bookid"));
        assertEquals("山海行记", list.getStringExtra("title"));
    }

    /** The launcher, the tab under tabId and a tap on the entry showing text: the reader it opens. */
    private static TextViewerActivity openFromLauncher(int tabId, String text) throws InterruptedException {
        StandInServer.start();
        // The launcher is made visible so the tab's child activity is laid out and its views can
        // be found by text.
        ShuCheng shuCheng = Robolectric.buildActivity(ShuCheng.class).setup().visible().get();
        shuCheng.findViewById(tabId).performClick();
        ArrayList<View> views = new ArrayList<>();
        // Polls up to 5 s (100 × 50 ms) until a view in the current tab's window shows the text.
        for (int i = 0; i < 100 && views.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            shuCheng.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView()
                    .findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        }
        View view = views.get(0);
        // Climbs from the matched view to the first ancestor with a click listener, or stops at a
        // list row so the click goes through the AdapterView's item handler.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        }
        // The launcher starts the reader through the application, so the intent comes from the
        // application's shadow and is opened with the same loading wait.
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void playAndAutoScrollReadTheShelfsBookUntilATap() throws Exception {
        // The shelf lists the file written by openBook. activity is replaced so that tap() targets
        // this reader.
        activity = openFromLauncher(R.id.tab_bookshelf, "山行");
        activity.readMenu.show();
        activity.readMenu.findViewById(R.id.b_menu_play_btn).performClick();
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow does not call onInit itself, so onInit(SUCCESS) is called by hand. The spoken
        // text is the current page, shorter than the whole book.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String page = shadowOf(speech).getLastSpokenText();
        assertTrue(page.startsWith("第1章 山行\n远上寒山石径斜") && page.length() < activity.textView.length());

        activity.readMenu.show();
        activity.readMenu.findViewById(R.id.b_menu_sroll_btn).performClick();
        ScrollView scrollView = (ScrollView) activity.findViewById(R.id.text_scroll);
        // One page interval plus a second of idle main-looper time lets auto scroll turn a page.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AutoScroll.PAGE_MILLIS));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        scrollView.computeScroll(); // what the next drawn frame does with the smooth scroll
        int turned = scrollView.getScrollY();
        assertTrue(turned > scrollView.getHeight() / 2);
        // A tap stops auto scroll without opening the menu; two more intervals leave the scroll
        // where it was.
        tap(0.5F);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2 * AutoScroll.PAGE_MILLIS));
        scrollView.computeScroll();
        assertEquals(turned, scrollView.getScrollY());
        assertFalse(activity.readMenu.isShowing());

        // leaving the reader stops it too: the return finds the same page
        activity.readMenu.show();
        activity.readMenu.findViewById(R.id.b_menu_sroll_btn).performClick();
        // onPause stops auto scroll as well, and three intervals later nothing has moved.
        activity.onPause();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3 * AutoScroll.PAGE_MILLIS));
        scrollView.computeScroll();
        assertEquals(turned, scrollView.getScrollY());

        // a book of the shelf has no id on the server, so no comment page
        activity.readMenu.show();
        activity.readMenu.findViewById(R.id.textView_comment).performClick();
        assertEquals(activity.getString(R.string.reader_no_comment), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentOpensTheStoreBooksCommentPage() throws Exception {
        // A book from the bookstore tab has a server id, so comment opens the browser on a comment
        // URL that carries bookid 1.
        TextViewerActivity reader = openFromLauncher(R.id.tab_bookstore, "山河旧梦");
        reader.readMenu.show();
        reader.readMenu.findViewById(R.id.textView_comment).performClick();
        Intent page = shadowOf(reader).getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), page.getComponent().getClassName());
        Uri url = Uri.parse(page.getStringExtra("code_visit_url"));
        assertTrue(BaseBrowserActivity.isCommentUrl(url.toString()));
        assertEquals("1", url.getQueryParameter("bookid"));
    }
}
