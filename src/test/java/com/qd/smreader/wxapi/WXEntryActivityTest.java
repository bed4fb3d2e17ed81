/*
 * Robolectric tests for WXEntryActivity, both for share answers and for WeChat login started from
 * the account screen. deliver starts the entry as WeChat would, with a BaseResp serialised into
 * the intent extras. The login test walks ShuCheng's personal tab to ChangeAccountActivity and
 * presses the WeChat button. It then starts the entry from the intent the app recorded and checks
 * that the session user id changes and is kept in app storage. Later launches must keep that
 * account, pick up a VIP grant and still show it with the server down. waitFor comes from
 * WXPayEntryActivityTest and drains the main looper while it polls.
 */
package com.qd.smreader.wxapi;

import static com.qd.smreader.wxapi.WXPayEntryActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.share.SharePlatform;
import com.qd.smreader.share.ShareStatistics;
import com.qd.smreader.share.platform.WeixinManager;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.zone.account.ChangeAccountActivity;
import com.qd.smreader.zone.sessionmanage.SessionManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.ShelfRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** Starts the entry as the WeChat app does, with its answer in the extras. */
    private static WXEntryActivity deliver(BaseResp resp) {
        Bundle bundle = new Bundle();
        // toBundle writes the error code and the response fields into the bundle, so the entry can
        // rebuild the same response from its extras.
        resp.toBundle(bundle);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void shareResultsShowTheirTextAndCloseTheEntry() {
        // The static share type and stat event are set once, and every response in the loop below
        // is handled with them.
        WXEntryActivity.shareType = SharePlatform.WEIXIN_CIRCLE;
        WXEntryActivity.shareStatEvent = new ShareStatistics.StatEvent();
        // codes and texts are parallel arrays: delivering codes[i] must toast the string texts[i].
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED};
        int[] texts = {R.string.weixin_errcode_success, R.string.weixin_errcode_cancel, R.string.weixin_errcode_deny};
        for (int i = 0; i < codes.length; i++) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = codes[i];
            WXEntryActivity entry = deliver(resp);
            assertEquals(text(texts[i]), ShadowToast.getTextOfLatestToast());
            // The clock is advanced 300 ms before the check, because the test expects the entry to
            // be finishing only once that time has passed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue(entry.isFinishing());
        }
    }

    /** The shelf's VIP badge of a launch. */
    private static View vip(ShuCheng shuCheng) {
        // ShuCheng hosts its tabs through LocalActivityManager, so the badge is looked up in the
        // current tab's activity and not in ShuCheng's own views.
        return shuCheng.getLocalActivityManager().getCurrentActivity().findViewById(R.id.vip_cover);
    }

    /** The account that 我的 shows. */
    private static String account(ShuCheng shuCheng) {
        // Clicking the personal tab first makes its account text view the current one.
        shuCheng.findViewById(R.id.tab_personal).performClick();
        return ((TextView) shuCheng.findViewById(R.id.personal_account)).getText().toString();
    }

    @Test
    public void weixinLoginFromMyAccountSwitchesTheAccountForLaterLaunchesToo() throws Exception {
        StandInServer.start();
        // the WeChat handle holds the app of the test that made it: make it again on this one, and after
        ReflectionHelpers.setStaticField(WeixinManager.class, "instance", null);
        ActivityController<ShuCheng> controller = Robolectric.buildActivity(ShuCheng.class).setup();
        ShuCheng shuCheng = controller.get();
        // The device sign-in must finish before its user id is saved for comparison with the
        // WeChat account.
        waitFor(SessionManager::isLoggedIn);
        String device = SharedPrefsHelper.loadSession().getUserId();
        shuCheng.findViewById(R.id.tab_personal).performClick();
        shuCheng.findViewById(R.id.personal_my_account).performClick();
        // Robolectric does not start the account screen by itself, so the intent ShuCheng recorded
        // is used to build ChangeAccountActivity.
        Intent started = shadowOf(shuCheng).getNextStartedActivity();
        ChangeAccountActivity account = Robolectric.buildActivity(ChangeAccountActivity.class, started).setup().get();
        account.findViewById(R.id.change_account_weixin).performClick();
        // WeChat answers the login request by starting the app's entry with the code
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building the entry from the recorded intent delivers the login code, and the account
        // screen then finishes once the login completes.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, started).setup().get();
        waitFor(account::isFinishing);
        // Pausing and resuming ShuCheng makes it refresh, so the personal tab shows the new
        // session's account.
        controller.pause().resume();
        String weixin = SharedPrefsHelper.loadSession().getUserId();
        assertNotEquals(device, weixin);
        assertTrue(weixin.matches("o[0-9a-f]{8}")); // the WeChat user name, its openid
        // the session stays in the app's own storage, out of the settings that every app reads
        assertNull(Settings.System.getString(shuCheng.getContentResolver(), ApplicationInit.packageName + ".token"));
        // The expected text is the personal_account string formatted with the new user id.
        String shown = shuCheng.getString(R.string.personal_account, weixin);
        assertEquals(shown, ((TextView) shuCheng.findViewById(R.id.personal_account)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(entry.isFinishing());
        // The handle is cleared again so the next test builds one on its own application.
        ReflectionHelpers.setStaticField(WeixinManager.class, "instance", null);

        // the next launch's sign-in keeps that account and brings its flags: VIP granted meanwhile
        ShelfRoutes.VIP_USERS.add(weixin);
        try {
            // The token is saved before the next launch, and the wait below ends once that
            // launch's sign-in replaces it.
            String token = SharedPrefsHelper.loadSession().getToken();
            ShuCheng next = Robolectric.buildActivity(ShuCheng.class).setup().get();
            waitFor(() -> !token.equals(SharedPrefsHelper.loadSession().getToken()));
            assertEquals(View.VISIBLE, vip(next).getVisibility());
            assertEquals(shown, account(next));
            // with the server down, the saved account still counts as signed in, VIP badge and all
            StandInServer.stop();
            ShuCheng offline = Robolectric.buildActivity(ShuCheng.class).setup().get();
            waitFor(() -> vip(offline).getVisibility() == View.VISIBLE);
            assertEquals(shown, account(offline));
        } finally {
            // The VIP grant is removed and the server restarted in finally, so later tests see
            // neither change even if an assertion fails.
            ShelfRoutes.VIP_USERS.remove(weixin);
            StandInServer.start();
        }
    }
}
