/*
 * Loads style pages from the local StandInServer, picked by the code_visit_url extra, and checks
 * what the page builds: title, forms in the list, form-bar buttons, pull-to-refresh and its
 * indicator, item routing, and back-to-top. Each page is built and then waited on until styleData
 * is set, because the server's answer reaches the activity through the main looper. Pulls and
 * drags are made from raw MotionEvents sent to the refresh layout or the style layout. Setting
 * styleData to null before an action lets waitFor notice the reload that follows.
 */
package com.qd.smreader.zone;

import static android.os.Looper.getMainLooper;
import static com.qd.smreader.zone.StyleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.smreader.home.ShuCheng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A style page from the stand-in server; refresh, item routing, form button, back to top. */
@RunWith(RobolectricTestRunner.class)
public class StyleActivityTest {

    private StyleActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The page query picks which test page the server returns; page=style has three forms and
        // two form-bar buttons.
        Intent intent = new Intent().putExtra("code_visit_url", "zone/style?page=style");
        activity = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
        waitFor(() -> activity.styleData != null);
    }

    private View row(int form, int item) {
        // getView returns a form's LinearLayout; child 0 is taken as the form's header, so item n
        // is child n + 1.
        return ((LinearLayout) activity.styleLayout.getListView().getAdapter()
                .getView(form, null, activity.styleLayout.getListView())).getChildAt(item + 1);
    }

    @Test
    public void launcherBookstorePullLeavesTheIndicatorOnTheFirstFormAndNavOnItsImageOpensTheFilterPage() throws Exception {
        // visible() makes the views lay out, so the screen positions and visible-rect checks below
        // have real values.
        ShuCheng shuCheng = Robolectric.buildActivity(ShuCheng.class).setup().visible().get();
        shuCheng.findViewById(R.id.tab_bookstore).performClick();
        View nav = shuCheng.getLocalActivityManager().getCurrentActivity().findViewById(R.id.title_nav);
        // The nav background turns into a BitmapDrawable once its image has loaded.
        waitFor(() -> nav.getBackground() instanceof BitmapDrawable);
        assertTrue(nav.getBackground() instanceof BitmapDrawable);

        // a short pull let go: the indicator's bottom stands on the first form's bottom edge
        StyleActivity store = (StyleActivity) shuCheng.getLocalActivityManager().getCurrentActivity();
        assertFalse(store.indicator.getGlobalVisibleRect(new Rect())); // out of sight before any pull
        long t = SystemClock.uptimeMillis();
        // A 30 px pull, from y 10 to 40, that is then released.
        store.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        store.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 40, 0));
        store.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 40, 0));
        shadowOf(getMainLooper()).idle();
        View first = store.styleLayout.getListView().getChildAt(0);
        int[] line = new int[2];
        int[] form = new int[2];
        store.indicator.getLocationOnScreen(line);
        first.getLocationOnScreen(form);
        assertEquals(View.VISIBLE, store.indicator.getVisibility());
        // The indicator's bottom, line[1] + its height, must equal the first form's bottom,
        // form[1] + its height.
        assertEquals(form[1] + first.getHeight(), line[1] + store.indicator.getHeight());

        nav.performClick();
        Intent filter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StyleActivity page = Robolectric.buildActivity(StyleActivity.class, filter).setup().visible().get();
        waitFor(() -> page.styleData != null);
        assertEquals("精选", page.titleView.getText().toString());

        // A 50 px pull, from y 10 to 60, held without release; the indicator's top margin is
        // expected to be the first form's bottom minus the indicator's height minus 50, for
        // example 300 − 20 − 50 = 230.
        page.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 60, 0));
        int bottom = page.styleLayout.getListView().getChildAt(0).getBottom();
        assertEquals(bottom - page.indicator.getMeasuredHeight() - 50,
                ((FrameLayout.LayoutParams) page.indicator.getLayoutParams()).topMargin);
    }

    @Test
    public void formsShowAndPullToRefreshReloads() throws Exception {
        assertEquals("精选", activity.titleView.getText().toString());
        assertEquals(3, activity.styleLayout.getListView().getAdapter().getCount());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.form_bar)).getChildCount());

        activity.styleData = null;
        long t = SystemClock.uptimeMillis();
        // A long drag, from y 10 to 600, and release; refreshing is true at once and false once
        // the new styleData arrives.
        activity.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        assertTrue(activity.refreshLayout.isRefreshing());
        waitFor(() -> activity.styleData != null);
        assertFalse(activity.refreshLayout.isRefreshing());
    }

    @Test
    public void immersivePageDrawsUnderATransparentHeader() throws Exception {
        // The topic page uses a transparent header: empty title, no top margin on the refresh
        // layout, and the share-reward tip moved under rootLayout.
        Intent intent = new Intent().putExtra("code_visit_url", "zone/style?page=topic");
        StyleActivity topic = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
        waitFor(() -> topic.styleData != null);
        assertTrue(topic.transparentHeader);
        assertEquals("", topic.titleView.getText().toString());
        assertEquals(0, ((FrameLayout.LayoutParams) topic.refreshLayout.getLayoutParams()).topMargin);
        assertEquals(topic.rootLayout, topic.shareRewardTip.getParent());
    }

    @Test
    public void itemsOpenReaderRunActionAndOpenBrowser() {
        // The first item of form 0 opens the text reader with a readbyte action, and the first
        // item of form 2 opens the browser on a page of the local server.
        row(0, 0).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.qd.smreader.bookread.text.TextViewerActivity", reader.getComponent().getClassName());
        assertTrue(reader.getStringExtra("code_visit_url").startsWith("ndaction:readbyte("));

        row(2, 0).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("code_visit_url").startsWith("http://127.0.0.1:18080/zone/page?id=activity"));
    }

    @Test
    public void formButtonRunsItsActionAndReloads() throws Exception {
        TextView button = (TextView) ((LinearLayout) activity.findViewById(R.id.form_bar)).getChildAt(0);
        String before = button.getText().toString();
        // After the button's action, the reloaded page is expected to show a different button text
        // and the sign-in toast.
        activity.styleData = null;
        button.performClick();
        waitFor(() -> activity.styleData != null);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        TextView reloaded = (TextView) ((LinearLayout) activity.findViewById(R.id.form_bar)).getChildAt(0);
        assertNotEquals(before, reloaded.getText().toString());
    }

    @Test
    public void downwardDragShowsBackToTopAndTapScrollsUp() {
        long t = SystemClock.uptimeMillis();
        // A 200 px downward drag followed by a touch-scroll state change makes the title show the
        // back-to-top text; idling lets that change run.
        activity.styleLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        activity.styleLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
        AbsListView.OnScrollListener scroll = shadowOf(activity.styleLayout.getListView()).getOnScrollListener();
        scroll.onScrollStateChanged(activity.styleLayout.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.back_to_top), activity.titleView.getText().toString());
        assertTrue(activity.backToTopShowing);

        // After moving the selection to position 2, tapping the title scrolls back to 0, restores
        // the page title and clears backToTopShowing.
        activity.styleLayout.getListView().setSelection(2);
        activity.titleView.performClick();
        assertEquals(0, activity.styleLayout.getListView().getSelectedItemPosition());
        assertEquals("精选", activity.titleView.getText().toString());
        assertFalse(activity.backToTopShowing);
    }
}
