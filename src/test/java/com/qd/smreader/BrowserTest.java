/*
 * Drives ShowInfoBrowserActivity, a BaseBrowserActivity, through ShadowWebView: loading state,
 * error and retry views, reload, JavaScript alerts, the thirdpart JavaScript bridge, the
 * single-page WebView and the back button. No real page loads. Each test builds the activity on
 * ROOT and then fires client callbacks or pushes history entries directly.
 */
package com.qd.smreader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.app.coolreader.R;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.thirdpart.ThirdPartHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** In-app browser, and the back button's branches. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    private static final String ROOT = "http://127.0.0.1:18080/";
    private BaseBrowserActivity activity;
    private WebView main;
    private WebView single;

    @Before
    public void setUp() {
        // code_visit_url is the extra holding the first URL the browser loads.
        Intent intent = new Intent().putExtra("code_visit_url", ROOT);
        activity = Robolectric.buildActivity(ShowInfoBrowserActivity.class, intent).setup().get();
        // webView and singlePageWebView are containers; the WebViews under test are their first
        // children.
        main = (WebView) activity.webView.getChildAt(0);
        single = (WebView) activity.singlePageWebView.getChildAt(0);
    }

    private void back() {
        activity.findViewById(R.id.back).performClick();
    }

    /**
     * Appends entries to the shadow history; the last one becomes the current URL that back() acts
     * on.
     */
    private void history(ShadowWebView shadow, String... urls) {
        for (String url : urls) {
            shadow.pushEntryToHistory(url);
        }
    }

    private int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void pageLoadErrorReloadAlertLongPressAndZoneLink() {
        ShadowWebView shadow = shadowOf(main);
        assertEquals(ROOT, shadow.getLastLoadedUrl());
        // Once set, the shadow fires the page-start and page-finish callbacks for every later
        // load, so the loading view can be hidden and the bottom bar shown.
        shadow.performSuccessfulPageLoadClientCallbacks(); // later loads run the client callbacks
        // needClearHistory asks the next finished load to clear history, and the flag is reset
        // after use.
        activity.needClearHistory = true;
        activity.loadPage(ROOT + "p");
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, shown(R.id.browser_loading));
        assertEquals(View.VISIBLE, shown(R.id.browser_bottom));
        assertTrue(shadow.wasClearHistoryCalled());
        assertFalse(activity.needClearHistory);

        // Error code -2 for ROOT shows the error view, and retry hides it again.
        shadow.getWebViewClient().onReceivedError(main, -2, "down", ROOT);
        assertEquals(View.VISIBLE, shown(R.id.browser_error));
        activity.findViewById(R.id.browser_retry).performClick();
        assertEquals(View.GONE, shown(R.id.browser_error));
        activity.findViewById(R.id.browser_refresh).performClick();
        // Two reloads: one from retry and one from refresh.
        assertEquals(2, shadow.getReloadInvocations());

        // The alert is consumed (true) and its message is shown as a toast.
        assertTrue(shadow.getWebChromeClient().onJsAlert(main, ROOT, "你好", new JsResult(r -> { })));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.webView.performLongClick());

        ((ThirdPartHelper) shadow.getJavascriptInterface("thirdpart")).openUrl("old.example/book?id=1");
        // The bridge posts its work, so the looper is idled before the started intent is read. The
        // scheme-less old.example link is rebased onto ROOT and opened with from_book_shop set.
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ROOT + "book?id=1", next.getStringExtra("code_visit_url"));
        assertTrue(next.getBooleanExtra("from_book_shop", false));
    }

    @Test
    public void singlePageOpensAndBackClosesIt() {
        shadowOf(single).performSuccessfulPageLoadClientCallbacks();
        // The singlepage=1 query switches the page into the single-page WebView and hides the main
        // one.
        String url = ROOT + "app?singlepage=1";
        activity.loadPage(url);
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isSinglePageApp());
        assertEquals(View.GONE, activity.webView.getVisibility());
        // With the loaded URL on top of about:blank, back leaves single-page mode and shows the
        // main WebView again.
        history(shadowOf(single), "about:blank", url);
        back();
        assertFalse(activity.isSinglePageApp());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void backGoesBackSkipsCommentsStepsAndExits() {
        ShadowWebView shadow = shadowOf(main);
        // A plain history: back goes one step, from a to ROOT.
        history(shadow, ROOT, ROOT + "a");
        back();
        assertEquals(ROOT, main.getUrl());

        // From a NewResComment.ashx page, back also skips post and lands on ROOT.
        history(shadow, ROOT + "post", ROOT + "NewResComment.ashx?id=3");
        back();
        assertEquals(ROOT, main.getUrl());

        // backsteps=2 in the current URL makes back go two entries, from d past c to b.
        history(shadow, ROOT + "b", ROOT + "c", ROOT + "d?backsteps=2");
        back();
        assertEquals(ROOT + "b", main.getUrl());

        // When the entry before the current one is the postquestion comment page, back finishes
        // the activity instead of going to it.
        history(shadow, ROOT + "NewResComment.ashx?action=postquestion", ROOT + "e");
        back();
        assertTrue(activity.isFinishing());
    }
}
