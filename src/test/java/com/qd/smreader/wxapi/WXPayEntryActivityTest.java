/*
 * Robolectric tests for WXPayEntryActivity as the pay center. It is opened through
 * PayRequestManager.createOrder or from the app's chapter pay dialog, shows the categories and
 * amounts that StandInServer configures, and sends confirmed orders to a web page, Alipay, WeChat
 * Pay or the SMS screen. setUp starts the server, resets Constants.PAY_RESULT and registers an
 * i91pay callback that appends "code:msg" to results, so tests check callback outcomes in order.
 * WeChat Pay answers reach the running pay center as new intents built by answer. waitFor and
 * simAndWeChat are package-visible so WXEntryActivityTest can share them.
 */
package com.qd.smreader.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.coolreader.R;
import com.elvedor.android.app.Constants;
import com.elvedor.android.app.PayOrderInfoManager;
import com.elvedor.android.app.PaySmsRechargeActivity;
import com.elvedor.android.app.UserInfo;
import com.elvedor.android.app.WebViewActivity;
import com.elvedor.android.app.i91PayCenterSmsPayActivity;
import com.elvedor.android.open.i91pay;
import com.elvedor.android.protocol.pay.PayRequestManager;
import com.elvedor.android.protocol.pay.RequestContent;
import com.elvedor.android.widget.PayItemView;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.zone.novelzone.TROChapterActivity;
import com.qd.smreader.zone.sessionmanage.SessionManager;
import com.qd.smreader.zone.style.view.StyleLayout;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    /**
     * Callback outcomes as "code:msg" in the order received; JUnit creates a new instance per
     * test, so the list starts empty each time.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * A plain activity used as the caller of createOrder, so its shadow records the pay center
     * intent.
     */
    private Activity caller;

    /**
     * Polls at most 1000 times, sleeping 10 ms and draining the main looper each round, which runs
     * any replies that background work posted. The final assert carries the latest toast as its
     * message, so a timeout shows what the app last said.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    @Before
    public void setUp() {
        StandInServer.start();
        // PAY_RESULT is a static shared across tests, so each test starts from the error value.
        Constants.PAY_RESULT = Constants.PAY_ERROR;
        i91pay.setCallback((code, msg) -> results.add(code + ":" + msg));
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The app's recharge action: createOrder from an activity, then the pay center it starts. */
    private ActivityController<WXPayEntryActivity> open(RequestContent content) throws InterruptedException {
        content.MerchandiseName = "book";
        content.LoginToken = "token-1";
        PayRequestManager.getInstance().createOrder(content, caller, false);
        // Robolectric records a for-result start in both its for-result list and its plain list,
        // so the plain entry is popped too; this keeps later nextStarted calls from seeing the
        // same intent.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).getNextStartedActivity();
        assertEquals(i91pay.REQUEST_CODE_CREATEORDER, started.requestCode);
        ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class, started.intent).setup();
        WXPayEntryActivity activity = controller.get();
        // A direct recharge never shows the grid or balance, so waiting for the balance text would
        // time out.
        if (!content.rechargeDirect) {
            waitFor(() -> activity.accountBalanceText != null);
        }
        return controller;
    }

    private static PayItemView tile(LinearLayout layout, int index) {
        // Tiles are tagged with their position, so a missing position returns null, which the
        // quick-mode checks rely on.
        return (PayItemView) layout.findViewWithTag(index);
    }

    private static String texts(View view) {
        // Collects the text of every TextView depth-first, each followed by a space; four amount
        // tiles give "10元 20元 50元 100元 ".
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " " : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Config from the server, token login, then the quick grid of categories and amounts. */
    @Test
    public void createOrderOpensPayCenterWithConfiguredCategoriesAndAmounts() throws Exception {
        WXPayEntryActivity activity = open(new RequestContent()).get();
        assertEquals("充值中心", ((TextView) activity.findViewById(R.id.title_textview)).getText().toString());
        // The token login runs in the background and fills UserInfo with the server's user name.
        waitFor(() -> UserInfo.getInstance().mUserName != null && UserInfo.getInstance().mUserName.startsWith("user"));
        assertEquals(2, activity.categories.size());
        assertEquals("6", activity.categories.get(0).code);
        assertEquals("3", activity.categories.get(1).code);
        assertTrue(tile(activity.categoryLayout, 0).isSelected());
        // The bonus label on some tiles is removed so that only the amounts are compared.
        assertEquals("10元 20元 50元 100元 ", texts(activity.amountLayout).replace("赠 ", ""));
        // The second amount, 20, is selected by default, and the balance shows 2000, which is 100
        // per unit of money; likewise 50 gives 5000 and 35 gives 3500 below.
        assertTrue(tile(activity.amountLayout, 1).isSelected());
        assertEquals("2000", activity.accountBalanceText.getText().toString());
    }

    /**
     * Installs a package named as WeChat and reports a ready SIM with an operator; with these the
     * server config yields four categories instead of the two seen without them.
     */
    static void simAndWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46000");
    }

    /** Mode toggle, category pick, amount pick, custom amount, and the amount limits. */
    @Test
    public void toggleCategoryAmountAndCustomAmount() throws Exception {
        simAndWeChat();
        WXPayEntryActivity activity = open(new RequestContent()).get();
        assertEquals(4, activity.categories.size());
        // Quick mode shows only the first two categories, so position 2 has no tile.
        assertNull(tile(activity.categoryLayout, 2)); // quick mode: two categories
        tile(activity.amountLayout, 2).performClick();
        assertEquals("5000", activity.accountBalanceText.getText().toString());
        assertFalse(tile(activity.amountLayout, 1).isSelected());

        findText(activity, "查看更多充值方式").performClick();
        // The more-ways link switches rechargeInterfaceType to 2, the full list, and the return
        // link sets it back to 1.
        assertEquals(2, activity.rechargeInterfaceType);
        assertNotNull(tile(activity.categoryLayout, 3));
        // The bank category shows an input field instead of fixed amounts; the first EditText
        // under section_money is that field.
        EditText edit = first(activity.findViewById(R.id.section_money), EditText.class); // bank takes a typed amount
        edit.setText("5");
        // Amounts outside the bank limits of 10.0 and 1000.0 are refused with a toast as they are
        // typed.
        assertEquals("充值金额不能少于10.0元", ShadowToast.getTextOfLatestToast());
        edit.setText("2000");
        assertEquals("充值金额不能多于1000.0元", ShadowToast.getTextOfLatestToast());
        edit.setText("35");
        assertEquals("35", activity.customMoney);
        assertEquals("3500", activity.accountBalanceText.getText().toString());

        tile(activity.categoryLayout, 1).performClick(); // Alipay: its six amounts
        assertEquals(1, activity.categoryIndex);
        assertEquals("10元 20元 30元 50元 100元 200元 ", texts(activity.amountLayout).replace("赠 ", ""));

        findText(activity, "返回快速充值").performClick();
        assertEquals(1, activity.rechargeInterfaceType);
        assertNull(tile(activity.categoryLayout, 2));
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // The order reply arrives in the background, so the test waits until the activity has
        // started something.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Confirm sends the order; the reply opens the web page, Alipay, WeChat Pay or the SMS screen. */
    @Test
    public void confirmOpensThePayWayOfTheReply() throws Exception {
        simAndWeChat();
        ActivityController<WXPayEntryActivity> controller = open(new RequestContent());
        WXPayEntryActivity activity = controller.get();
        findText(activity, "确认充值").performClick();
        Intent web = nextStarted(activity);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web page URL carries a generated order id and money=20, the default amount.
        assertTrue(web.getStringExtra("url").matches("http://127.0.0.1:18080/pay/web\\?order=xmks.*&money=20"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("网银支付", ((TextView) page.findViewById(R.id.title_textview)).getText().toString());

        tile(activity.categoryLayout, 1).performClick(); // Alipay answers unpaid
        findText(activity, "确认充值").performClick();
        waitFor(() -> !results.isEmpty());
        // Alipay is not installed under Robolectric, so the order ends through the callback with
        // code -1.
        assertEquals("-1:支付宝未安装，订单未支付", results.remove(0));

        findText(activity, "查看更多充值方式").performClick();
        tile(activity.categoryLayout, 2).performClick(); // WeChat answers through the pay entry
        findText(activity, "确认充值").performClick();
        Intent answer = nextStarted(activity);
        assertEquals("com.app.coolreader.wxapi.WXPayEntryActivity", answer.getComponent().getClassName());
        // The pay entry is the class WeChat answers to, so the recorded intent is delivered back
        // to the running pay center as a new intent.
        controller.newIntent(answer);
        assertEquals("-1:WeChat is not installed", results.remove(0));

        tile(activity.categoryLayout, 3).performClick(); // phone bill goes to the SMS screen
        findText(activity, "确认充值").performClick();
        Intent sms = nextStarted(activity);
        assertEquals(PaySmsRechargeActivity.class.getName(), sms.getComponent().getClassName());
        // The SMS screen gets the money as a double and the coin count as a string, 20.0 and
        // "2000".
        assertEquals(20.0, sms.getDoubleExtra("recharge_money", 0), 0);
        assertEquals("2000", sms.getStringExtra("recharge_coin"));
    }

    /** A direct recharge shows no grid and goes straight to the channel's pay way. */
    @Test
    public void directRechargePaysTheGivenChannelAndAmount() throws Exception {
        RequestContent content = new RequestContent();
        content.rechargeDirect = true;
        content.PayCode = 6;
        content.PayType = 1;
        content.rechargeMoney = "30";
        WXPayEntryActivity activity = open(content).get();
        // The category and amount grid stays hidden, and the order goes straight to the given
        // channel and amount.
        assertEquals(View.GONE, activity.findViewById(R.id.payCenterContent).getVisibility());
        Intent web = nextStarted(activity);
        assertEquals("网银支付", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("&money=30"));
        // Cancelling the web page of a direct recharge finishes the pay center; the last test
        // shows that a non-direct one stays open.
        shadowOf(activity).receiveResult(web, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    /** WeChat Pay answers: cancel only toasts; paid (a test's own answer) reaches the callback. */
    @Test
    public void weChatPayResultReachesTheCaller() throws Exception {
        ActivityController<WXPayEntryActivity> controller = open(new RequestContent());
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancel answer only toasts and never reaches the callback.
        controller.newIntent(answer(resp));
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.errStr = "paid";
        controller.newIntent(answer(resp));
        assertEquals("0:paid", results.get(0));
        // A paid answer passes its error string to the callback with code 0 and closes the pay
        // center.
        assertTrue(controller.get().isFinishing());
    }

    private static Intent answer(PayResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle);
    }

    private static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    private static TextView findText(View root, String text) {
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view holding the text, or null when none does, which the waits treat
        // as not yet shown.
        return out.isEmpty() ? null : (TextView) out.get(0);
    }

    private static Intent started() {
        // Activities started from ShuCheng's tabs and from dialogs are recorded on the
        // application's shadow, not on an activity's.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** As a user goes: bookstore tab, 山海行记, reader menu download, chapter list, a batch refused for want of balance. */
    private static Dialog payDialogFromLauncher() throws Exception {
        ShuCheng home = Robolectric.buildActivity(ShuCheng.class).setup().get();
        waitFor(SessionManager::isLoggedIn);
        home.findViewById(R.id.tab_bookstore).performClick();
        // The bookstore is a tab activity, so its list is taken from the current tab's
        // StyleLayout.
        ListView store = ((StyleLayout) home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.style_layout)).getListView();
        waitFor(() -> store.getAdapter() != null && store.getAdapter().getCount() > 0);
        ((ViewGroup) store.getAdapter().getView(0, null, store)).getChildAt(5).performClick();
        Activity reader = Robolectric.buildActivity(TextViewerActivity.class, started()).setup().visible().get();
        waitFor(() -> findText(reader, "许行 著") != null);
        View text = reader.findViewById(R.id.text_scroll);
        // A down and an up at the centre of the text act as a tap, which opens the reader menu
        // dialog with the download entry.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            text.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, text.getWidth() / 2F, text.getHeight() / 2F, 0));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_download).performClick();
        Activity chapters = Robolectric.buildActivity(TROChapterActivity.class, started()).setup().get();
        ListView list = chapters.findViewById(R.id.tro_chapter_list);
        waitFor(() -> list.getChildCount() > 5);
        Thread.sleep(1100); // the pay dialog ignores a request within a second of the last one
        // Picks the sixth chapter before the batch request; with too little balance the pay dialog
        // then offers recharge.
        list.performItemClick(list.getChildAt(5), 5, 5);
        chapters.findViewById(R.id.tro_chapter_batch).performClick();
        waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即充值") != null);
        return ShadowDialog.getLatestDialog();
    }

    private static ActivityController<WXPayEntryActivity> payCenter(Dialog dialog, String button) throws InterruptedException {
        findText(dialog.getWindow().getDecorView(), button).performClick();
        // The dialog starts the pay center through the application, and the wait covers its
        // background token login.
        ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class, started()).setup();
        waitFor(() -> controller.get().accountBalanceText != null);
        return controller;
    }

    /** From the launcher: the pay center logs the signed-in user in by token; each category tile has its name. */
    @Test
    public void payCenterLogsInTheSignedInUser() throws Exception {
        WXPayEntryActivity activity = payCenter(payDialogFromLauncher(), "查看更多充值方式").get();
        // The pay order info carries the app session's token, so the pay center logs in as the
        // signed-in user.
        assertEquals(SharedPrefsHelper.loadSession().getToken(), PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().LoginToken);
        assertTrue(PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().UserName.startsWith("user"));
        // Without simAndWeChat only the bank and Alipay categories are offered.
        assertEquals("网银支付 支付宝 ", texts(activity.categoryLayout));
    }

    /** From the launcher: 立即充值 pays the dialog's pick; a failed answer closes the pay center, WeChat's or Alipay's. */
    @Test
    public void failedDirectPaymentClosesThePayCenter() throws Exception {
        Dialog dialog = payDialogFromLauncher();
        ActivityController<WXPayEntryActivity> controller = payCenter(dialog, "立即充值");
        // The WeChat pick starts the pay entry at once; delivering that intent back gives the
        // not-installed failure, and the pay center closes.
        controller.newIntent(nextStarted(controller.get()));
        assertTrue(controller.get().isFinishing());
        assertEquals("[-1:WeChat is not installed]", results.toString());

        // The same dialog is reused with Alipay picked, and the second failure is appended after
        // the first.
        findText(dialog.getWindow().getDecorView(), "支付宝").performClick();
        WXPayEntryActivity direct = payCenter(dialog, "立即充值").get();
        waitFor(() -> results.size() == 2);
        assertEquals("-1:支付宝未安装，订单未支付", results.get(1));
        assertTrue(direct.isFinishing());
    }

    /** From the launcher: the phone-bill SMS payment names the pay config's merchandise. */
    @Test
    public void smsPaymentNamesTheMerchandise() throws Exception {
        simAndWeChat();
        WXPayEntryActivity activity = payCenter(payDialogFromLauncher(), "查看更多充值方式").get();
        tile(activity.categoryLayout, 3).performClick();
        findText(activity, "确认充值").performClick();
        Activity sms = Robolectric.buildActivity(PaySmsRechargeActivity.class, nextStarted(activity)).setup().get();
        ((EditText) sms.findViewById(R.id.phonenumber_edittext)).setText("13800000000");
        sms.findViewById(R.id.pay_sms_next).performClick();
        // Pressing next on the SMS screen starts the send screen, which shows the merchandise from
        // the pay config.
        Activity send = Robolectric.buildActivity(i91PayCenterSmsPayActivity.class, nextStarted(sms)).setup().get();
        assertTrue(findText(send, "商品：阅币") != null);
    }

    /** From the launcher: after a paid answer, the next order left unpaid on the web page comes back unpaid. */
    @Test
    public void unpaidOrderAfterAPaidOneComesBackUnpaid() throws Exception {
        Dialog dialog = payDialogFromLauncher();
        PayResp paid = new PayResp();
        // errCode is left at its default of 0, so only the error string is set for the paid
        // answer.
        paid.errStr = "paid";
        payCenter(dialog, "查看更多充值方式").newIntent(answer(paid));
        WXPayEntryActivity next = payCenter(dialog, "查看更多充值方式").get();
        findText(next, "确认充值").performClick();
        // Cancelling the web page of this non-direct order leaves the pay center open and adds
        // nothing, so results still holds only the earlier paid answer.
        shadowOf(next).receiveResult(nextStarted(next), Activity.RESULT_CANCELED, null);
        assertFalse(next.isFinishing());
        assertEquals("[0:paid]", results.toString());
    }

    /**
     * Depth-first search that also checks the root itself; it returns the first view of the type
     * found, or null.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
