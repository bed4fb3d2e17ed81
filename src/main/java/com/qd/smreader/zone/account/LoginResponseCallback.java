/*
 * Handles the account/login reply. A response is read as a UTF-8 JSON body: its userId and token
 * become the saved session, the app is marked logged in, and the vip, update and redEnvelopes
 * values are stored before success is reported. On a network error it falls back to whatever
 * session was saved before.
 */
package com.qd.smreader.zone.account;

import com.qd.http.okhttp.callback.HttpCallback;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.zone.sessionmanage.SessionManager;
import com.qd.smreader.zone.sessionmanage.UserSession;
import com.qd.smreaderlib.util.LogUtil;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 登录应答：保存会话、VIP标识、是否有新版本与红包活动开关
 */
final class LoginResponseCallback extends HttpCallback {

    private final AccountLoginHelper.LoginCallback callback;

    LoginResponseCallback(AccountLoginHelper.LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response, int id) {
        try {
            // getString throws when userId or token is missing, so the session is not saved and
            // the failure callback runs instead.
            JSONObject json = new JSONObject(new String((byte[]) response, "UTF-8"));
            UserSession session = new UserSession();
            session.setUserId(json.getString("userId"));
            session.setToken(json.getString("token"));
            SharedPrefsHelper.saveSession(session);
            ApplicationInit.isLoggedIn = true;
            // optBoolean gives false and optInt gives 0 when the field is absent, so a reply
            // without them clears the previous flags.
            SharedPrefsHelper.putValue("account", "vip", json.optBoolean("vip"), boolean.class);
            SharedPrefsHelper.putValue("account", "update", json.optBoolean("update"), boolean.class);
            SharedPrefsHelper.putValue("RedEnvelopes", "redEnvelopsOpen", json.optInt("redEnvelopes"), int.class);
            callback.onLoginSuccess();
        } catch (Exception e) {
            LogUtil.error(e);
            callback.onLoginFailed();
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // 连不上服务器时，保存的会话仍算已登录，标识沿用上次的
        if (SessionManager.isLoggedIn()) {
            ApplicationInit.isLoggedIn = true;
            callback.onLoginSuccess();
        } else {
            callback.onLoginFailed();
        }
    }
}
