/*
 * Sends login requests to the server's account/login address through one shared instance.
 * checkLogin sends ApplicationInit.channel as deviceid with the saved session token, and
 * oAuthLogin sends a third-party account's fields. Both go through login, whose reply
 * LoginResponseCallback turns into a saved session and stored flags. isVip and hasUpdate read
 * those flags back from the "account" preferences and return false when nothing has been stored
 * yet.
 */
package com.qd.smreader.zone.account;

import android.app.Activity;

import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.net.RequestParams;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreaderlib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 登录检查：向服务器登录后回调，没有会话时以设备号登录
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

    /**
     * 每次都向服务器登录，以取得最新的VIP、新版本与红包标识：带上保存的会话token，保持用户登录的账号
     */
    public void checkLogin(Activity activity, LoginCallback callback) {
        login(callback, new RequestParams.ParamPair("deviceid", ApplicationInit.channel),
                new RequestParams.ParamPair("token", SharedPrefsHelper.loadSession().getToken()));
    }

    /**
     * 以第三方账号（UID、USERNAME、NICKNAME、LOGINTYPE…）登录，会话换成该账号的
     */
    public void oAuthLogin(Map<String, String> oAuthMap, LoginCallback callback) {
        List<RequestParams.ParamPair> pairs = new ArrayList<RequestParams.ParamPair>();
        for (Map.Entry<String, String> entry : oAuthMap.entrySet()) {
            // Keys are lowercased before sending, for example "UID" becomes "uid"; values are sent
            // unchanged.
            pairs.add(new RequestParams.ParamPair(entry.getKey().toLowerCase(), entry.getValue()));
        }
        // An empty map still posts a login with no parameters.
        login(callback, pairs.toArray(new RequestParams.ParamPair[pairs.size()]));
    }

    private void login(LoginCallback callback, RequestParams.ParamPair... params) {
        try {
            OkHttpRequestBuilder.postBytes().url(ContentFetcher.buildUrl("account/login"))
                    .content(RequestParams.buildBody(params))
                    .headers(RequestParams.buildHeaders()).build().enqueue(new LoginResponseCallback(callback));
        } catch (Exception e) {
            // Only failures while building or queueing the request land here, reported
            // synchronously on the caller's thread; network failures arrive later through
            // LoginResponseCallback.onError.
            LogUtil.error(e);
            callback.onLoginFailed();
        }
    }

    public boolean isVip() {
        // Stored by LoginResponseCallback after each successful login.
        return (Boolean) SharedPrefsHelper.getValue("account", "vip", false, boolean.class);
    }

    /**
     * 服务器上有比本客户端新的版本
     */
    public boolean hasUpdate() {
        return (Boolean) SharedPrefsHelper.getValue("account", "update", false, boolean.class);
    }
}
