package com.qd.smreader.zone.account;

import android.app.Activity;

import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.net.RequestParams;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.zone.sessionmanage.SessionManager;
import com.qd.smreaderlib.util.LogUtil;

/**
 * 登录检查：已登录直接回调，否则以设备号向服务器登录后回调
 */
public final class AccountLoginHelper {

    /** 登录结果 */
    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginFailed();
    }

    private static final AccountLoginHelper INSTANCE = new AccountLoginHelper();

    private AccountLoginHelper() {
    }

    public static AccountLoginHelper getInstance() {
        return INSTANCE;
    }

    public void checkLogin(Activity activity, LoginCallback callback) {
        if (SessionManager.isLoggedIn()) {
            ApplicationInit.isLoggedIn = true;
            callback.onLoginSuccess();
            return;
        }
        try {
            OkHttpRequestBuilder.create().url(ContentFetcher.buildUrl("account/login"))
                    .body(RequestParams.buildBody(new RequestParams.ParamPair("deviceid", ApplicationInit.deviceId)))
                    .headers(RequestParams.buildHeaders()).build().enqueue(new LoginResponseCallback(callback));
        } catch (Exception e) {
            LogUtil.error(e);
            callback.onLoginFailed();
        }
    }

    public boolean isVip() {
        return (Boolean) SharedPrefsHelper.getValue("account", "vip", false, boolean.class);
    }

    /**
     * 服务器上有比本客户端新的版本
     */
    public boolean hasUpdate() {
        return (Boolean) SharedPrefsHelper.getValue("account", "update", false, boolean.class);
    }
}
