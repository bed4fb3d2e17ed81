package com.qd.smreader.zone.account;

import android.os.Bundle;
import android.view.View;

import com.app.coolreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.share.platform.WeixinManager;
import com.qd.smreader.util.SharedPrefsHelper;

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
                WeixinManager.getInstance().login();
            }
        });
    }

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
