/*
 * Tests ShareDialogActivity, the share panel, by opening it as the app does and reading which
 * platform cells it lays out and what each tap starts, copies or toasts. Cells carry view ids 1 to
 * 11, and grid() lists those found under the panel background in layout order; the tests press
 * cells by these ids. The default locale is reset to China before every test because the set and
 * order of cells depend on it. Panels come either from open(), which may overwrite fields of the
 * ShareData in the intent, or from shareFromBookstore(), which goes through ShuCheng's bookstore
 * tab.
 */
package com.qd.smreader.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.app.coolreader.R;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.share.platform.ShareData;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogActivityTest {

    /**
     * The one link every panel shares; the copy, more and chat-room assertions expect it back.
     */
    private static final String URL = "http://127.0.0.1:18080/book?id=7";

    /**
     * Controller of the panel opened last; the weibo test delivers a new intent through it.
     */
    private ActivityController<ShareDialogActivity> controller;

    @Before
    public void setUp() {
        Locale.setDefault(Locale.CHINA);
    }

    /** Opens the panel the way the app's share actions do (DisplayUtil.shareUrl). */
    private ShareDialogActivity open(String... fields) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // shareUrl starts the panel from a plain host activity; its intent is taken and reused to
        // build the panel.
        DisplayUtil.shareUrl(host, URL, 0, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ShareData data = (ShareData) intent.getSerializableExtra("shareData");
        // Arguments are name and value pairs, e.g. open("chatRoomFlag", "1", "type", "4"); an int
        // field gets the value parsed, any other field the string itself.
        for (int i = 0; i < fields.length; i += 2) {
            java.lang.reflect.Field f = ShareData.class.getDeclaredField(fields[i]);
            f.setAccessible(true);
            f.set(data, f.getType() == int.class ? (Object) Integer.parseInt(fields[i + 1]) : fields[i + 1]);
        }
        controller = Robolectric.buildActivity(ShareDialogActivity.class, intent).setup();
        return controller.get();
    }

    private static void collect(View v, List<Integer> ids) {
        // Only views with ids 1 to 11 are recorded; every group is searched whatever its id.
        if (v.getId() >= 1 && v.getId() <= 11) {
            ids.add(v.getId());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), ids);
            }
        }
    }

    private static List<Integer> grid(Activity a) {
        List<Integer> ids = new ArrayList<Integer>();
        collect(a.findViewById(R.id.sharebg), ids);
        return ids;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, then the condition is asserted.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void chinesePanelShowsDomesticPlatformsAndCopy() throws Exception {
        ShareDialogActivity a = open("dialogTitle", "分享这本书");
        // The Chinese panel has no cells 6, 9, 10 or 11.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 7, 8), grid(a));
        assertEquals("分享这本书", ((android.widget.TextView) a.findViewById(R.id.share_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.share_msg).getVisibility());
    }

    /** The launcher, its 书城 tab and the page's share button: the share panel it opens. */
    private static Intent shareFromBookstore() throws Exception {
        // Started here because this class's setUp starts no server.
        StandInServer.start();
        ShuCheng shuCheng = Robolectric.buildActivity(ShuCheng.class).setup().visible().get();
        shuCheng.findViewById(R.id.tab_bookstore).performClick();
        View share = shuCheng.getLocalActivityManager().getCurrentActivity().findViewById(R.id.title_share);
        // The share button shows only after the bookstore page has loaded.
        waitFor(() -> share.getVisibility() == View.VISIBLE);
        share.performClick();
        Intent panel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Cleared so later getNextStartedActivity calls see only what the panel itself starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return panel;
    }

    @Test
    public void bookstoreShareOffersChatRoomAndMiniProgram() throws Exception {
        ShareDialogActivity a = Robolectric.buildActivity(ShareDialogActivity.class, shareFromBookstore()).setup().get();
        // A bookstore share adds cells 6 and 11 before cell 8.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 11, 8), grid(a));
        a.findViewById(6).performClick();
        assertEquals(ShareChatRoom.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The panel finishes as soon as it has started the chat room.
        assertTrue(a.isFinishing());
    }

    @Test
    public void otherLanguagesPutFacebookAndTwitterFirstOnTwoPages() throws Exception {
        Locale.setDefault(Locale.US);
        ShareDialogActivity a = open();
        assertEquals(Arrays.asList(9, 10, 1, 2, 3, 4, 5, 7, 8), grid(a));
        // 8 cells a page: MORE is the ninth and waits on the second page
        assertEquals(View.VISIBLE, ((View) a.findViewById(9).getParent().getParent()).getVisibility());
        // Each cell's grandparent is its page, so the visibility shows which page holds the cell.
        assertEquals(View.GONE, ((View) a.findViewById(8).getParent().getParent()).getVisibility());
    }

    @Test
    public void tapOutsideClosesPanel() throws Exception {
        ShareDialogActivity a = open();
        // A click on the outer view around the panel closes it.
        a.findViewById(R.id.share).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void copyPutsTextAndLinkOnClipboardAndShowsDialog() throws Exception {
        ShareDialogActivity a = open("text", "好书推荐：");
        a.findViewById(7).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the share text, the link and a copy suffix; the chooser below gets no
        // suffix.
        assertEquals("好书推荐：" + URL + "&source=copy", cm.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> views = new ArrayList<View>();
        dialog.getWindow().getDecorView().findViewsWithText(views, text(R.string.okay), View.FIND_VIEWS_WITH_TEXT);
        // The first view showing the okay text is the dialog's button.
        views.get(0).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void moreOpensSystemChooserWithText() throws Exception {
        ShareDialogActivity a = open("text", "好书：");
        a.findViewById(8).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("好书：" + URL, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(a.isFinishing());
    }

    @Test
    public void chatRoomOpensItsScreen() throws Exception {
        ShareDialogActivity a = open("chatRoomFlag", "1", "type", "4");
        a.findViewById(6).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareChatRoom.class.getName(), intent.getComponent().getClassName());
        // With chatRoomFlag 1 and type 4 set, the intent carries shareType 1.
        assertEquals(1, intent.getIntExtra("shareType", 0));
        Activity room = Robolectric.buildActivity(ShareChatRoom.class, intent).setup().get();
        ArrayList<View> views = new ArrayList<View>();
        room.getWindow().getDecorView().findViewsWithText(views, URL, View.FIND_VIEWS_WITH_TEXT);
        // The chat room screen shows the link exactly once.
        assertEquals(1, views.size());
        assertTrue(a.isFinishing());
    }

    @Test
    public void qqShareReportsFailureAndClosesPanel() throws Exception {
        ShareDialogActivity a = open();
        // Cell 3 reports share_fail at once and closes the panel.
        a.findViewById(3).performClick();
        assertEquals(text(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void weixinAnswerReachesEntryWhichClosesPanel() throws Exception {
        ShareDialogActivity a = open();
        a.findViewById(1).performClick();
        // The click leaves an activity start on the application; retargeted at WXEntryActivity, it
        // arrives there as the answer.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        answer.setClass(a, WXEntryActivity.class);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertEquals(text(R.string.weixin_errcode_unknown), ShadowToast.getTextOfLatestToast());
        assertEquals(SharePlatform.WEIXIN, WXEntryActivity.shareType);
        // Idling the looper for 700 ms runs the entry's delayed finish, which also closes the
        // panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(entry.isFinishing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void miniProgramWithoutWeixinWarns() throws Exception {
        ShareDialogActivity a = open("miniProgramType", "1");
        // Cell 11 with miniProgramType 1 warns with weixin_uninstall and leaves the panel open.
        a.findViewById(11).performClick();
        assertEquals(text(R.string.weixin_uninstall), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboAnswerComesBackThroughNewIntent() throws Exception {
        final ShareDialogActivity a = open();
        a.findViewById(5).performClick();
        // The weibo request starts its activity asynchronously.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The started intent is fed back to the panel as a new intent, as the answer would come.
        controller.newIntent(shadowOf(a).getNextStartedActivity());
        assertEquals(text(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void weiboResultCodesMapToSuccessCancelFail() throws Exception {
        // Result codes 0, 1 and 2 map to success, cancel and fail toasts in this order; each round
        // opens a fresh panel.
        int[] codes = {0, 1, 2};
        int[] texts = {R.string.share_success, R.string.share_cancel, R.string.share_fail};
        for (int i = 0; i < codes.length; i++) {
            ShareDialogActivity a = open();
            BaseResponse resp = new BaseResponse();
            resp.errCode = codes[i];
            a.onResponse(resp);
            assertEquals(text(texts[i]), ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void facebookWithoutAppShowsToast() throws Exception {
        Locale.setDefault(Locale.US);
        ShareDialogActivity a = open();
        // Cell 9 warns with no_facebook and leaves the panel open.
        a.findViewById(9).performClick();
        assertEquals(text(R.string.no_facebook), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twitterSignsInOnItsLoginPageStoresTheTokenAndPosts() throws Exception {
        Locale.setDefault(Locale.US);
        Intent panel = shareFromBookstore();
        final ShareDialogActivity a = Robolectric.buildActivity(ShareDialogActivity.class, panel).setup().get();
        a.findViewById(10).performClick();
        // The login page is started for a result asynchronously.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        WebsiteActivity page = Robolectric.buildActivity(WebsiteActivity.class, login.intent).setup().get();
        // The page's WebView is the first child of its content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // the browser follows the login page on to the callback address, which the page catches
        HttpURLConnection http = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header holds the callback address.
        http.setInstanceFollowRedirects(false);
        // The client returns true for the callback address, and the page sets its result from it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, http.getHeaderField("Location")));
        // The page's result is handed to the panel as if the login activity had returned.
        shadowOf(a).receiveResult(login.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitFor(a::isFinishing);
        assertEquals(text(R.string.share_success), ShadowToast.getTextOfLatestToast());
        // The signed-in token is kept under access_token in t_prefs.
        assertNotNull(SharedPrefsHelper.getValue("t_prefs", "access_token", null, String.class));

        // the stored token posts at once; the same text again is refused as a duplicate
        ShareDialogActivity again = Robolectric.buildActivity(ShareDialogActivity.class, panel).setup().get();
        again.findViewById(10).performClick();
        waitFor(() -> text(R.string.twitter_error_tip).equals(ShadowToast.getTextOfLatestToast()));
        // With a token stored no login page is started.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        // After the refusal the panel stays open.
        assertFalse(again.isFinishing());
    }
}
