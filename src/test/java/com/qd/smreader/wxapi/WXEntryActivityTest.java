package com.qd.smreader.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.app.coolreader.R;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.share.SharePlatform;
import com.qd.smreader.share.ShareStatistics;
import com.qd.smreader.share.platform.WeixinManager;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.zone.account.ChangeAccountActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** Starts the entry as the WeChat app does, with its answer in the extras. */
    private static WXEntryActivity deliver(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void shareResultsShowTheirTextAndCloseTheEntry() {
        WXEntryActivity.shareType = SharePlatform.WEIXIN_CIRCLE;
        WXEntryActivity.shareCallback = new ShareStatistics.StatEvent();
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED};
        int[] texts = {R.string.weixin_errcode_success, R.string.weixin_errcode_cancel, R.string.weixin_errcode_deny};
        for (int i = 0; i < codes.length; i++) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = codes[i];
            WXEntryActivity entry = deliver(resp);
            assertEquals(text(texts[i]), ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void weixinLoginFromMyAccountStoresTheAccountAndClosesTheScreen() throws Exception {
        StandInServer.start();
        // the WeChat handle holds the app of the test that made it: make it again on this one, and after
        ReflectionHelpers.setStaticField(WeixinManager.class, "instance", null);
        ShuCheng shuCheng = Robolectric.buildActivity(ShuCheng.class).setup().get();
        shuCheng.findViewById(R.id.tab_personal).performClick();
        shuCheng.findViewById(R.id.personal_my_account).performClick();
        Intent started = shadowOf(shuCheng).getNextStartedActivity();
        ChangeAccountActivity account = Robolectric.buildActivity(ChangeAccountActivity.class, started).setup().get();
        account.findViewById(R.id.change_account_weixin).performClick();
        // WeChat answers the login request by starting the app's entry with the code
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, started).setup().get();
        for (int i = 0; i < 500 && !account.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(account.isFinishing());
        assertEquals("3", SharedPrefsHelper.getValue("account", "oauth_LOGINTYPE", null, String.class));
        String openId = (String) SharedPrefsHelper.getValue("account", "oauth_USERNAME", null, String.class);
        assertEquals("u" + openId.substring(1), SharedPrefsHelper.getValue("account", "oauth_UID", null, String.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(entry.isFinishing());
        ReflectionHelpers.setStaticField(WeixinManager.class, "instance", null);
    }
}
