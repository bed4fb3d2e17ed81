/*
 * Decides login state from the stored session on every call: a null or empty token means logged
 * out.
 */
package com.qd.smreader.zone.sessionmanage;

import android.text.TextUtils;

import com.qd.smreader.util.SharedPrefsHelper;

/**
 * 登录状态
 */
public final class SessionManager {

    /**
     * 保存的会话带有token即为已登录
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(SharedPrefsHelper.loadSession().getToken());
    }
}
