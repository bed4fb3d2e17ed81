/*
 * Shows a screen whose WeChat button starts WeixinManager's login. onOAuthLogin receives the
 * authorised account's fields and passes them to AccountLoginHelper.oAuthLogin. The screen closes
 * on success and shows a login-failed toast otherwise.
 */
package com.qd.smreader.zone.account;

import android.os.Bundle;
import android.view.View;

import com.app.coolreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ToastUtil;
import com.qd.smreader.share.platform.WeixinManager;

import java.util.Map;

/**
 * 切换账号：第三方（微信）授权回来后以该账号登录
 */
public class ChangeAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_account);
        findViewById(R.id.change_account_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is not returned here; it comes back only when onOAuthLogin is called
                // with the account's fields.
                WeixinManager.getInstance().login();
            }
        });
    }

    /**
     * 以第三方账号（UID、USERNAME、NICKNAME、LOGINTYPE、ACCESSTOKEN、SEXY、HEADERIMG）登录，成功后结束本页
     */
    public void onOAuthLogin(Map<String, String> oAuthMap) {
        AccountLoginHelper.getInstance().oAuthLogin(oAuthMap, new AccountLoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                finish();
            }

            @Override
            public void onLoginFailed() {
                // The screen stays open, so the user can try again.
                ToastUtil.show(R.string.bookshelf_login_failed);
            }
        });
    }
}
