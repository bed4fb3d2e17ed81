package com.qd.smreader.zone.account;

import com.qd.smreader.BaseActivity;
import com.qd.smreader.util.SharedPrefsHelper;

import java.util.Map;

/**
 * 切换账号：第三方（微信）授权回来后以该账号登录
 */
public class ChangeAccountActivity extends BaseActivity {

    /**
     * 记下第三方账号（UID、USERNAME、NICKNAME、LOGINTYPE、ACCESSTOKEN、SEXY、HEADERIMG）并结束本页
     */
    public void onOAuthLogin(Map<String, String> oAuthMap) {
        for (Map.Entry<String, String> entry : oAuthMap.entrySet()) {
            SharedPrefsHelper.putValue("account", "oauth_" + entry.getKey(), entry.getValue(), String.class);
        }
        finish();
    }
}
