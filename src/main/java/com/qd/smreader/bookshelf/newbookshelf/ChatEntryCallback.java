package com.qd.smreader.bookshelf.newbookshelf;

import android.content.Intent;

import com.app.coolreader.R;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.common.ToastUtil;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.zone.account.AccountLoginHelper;

/**
 * 登录后打开聊天页面
 */
class ChatEntryCallback implements AccountLoginHelper.LoginCallback {

    private final NewBookshelf activity;

    ChatEntryCallback(NewBookshelf activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess() {
        Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
        intent.putExtra("code_visit_url", ContentFetcher.buildUrl("chat/room?userid=" + SharedPrefsHelper.loadSession().getUserId()));
        activity.startActivity(intent);
    }

    @Override
    public void onLoginFailed() {
        ToastUtil.show(R.string.bookshelf_login_failed);
    }
}
