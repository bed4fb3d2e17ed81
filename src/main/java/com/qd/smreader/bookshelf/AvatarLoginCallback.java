/*
 * Updates the shelf avatar after a login attempt. Success passes the account's update and VIP
 * flags, and failure clears both; the null and true arguments are the same in either case.
 */
package com.qd.smreader.bookshelf;

import com.qd.smreader.zone.account.AccountLoginHelper;

/**
 * 登录后更新书架右上角的头像、VIP标识与更新圆点
 */
final class AvatarLoginCallback implements AccountLoginHelper.LoginCallback {

    private final SuperBookshelfActivity activity;

    AvatarLoginCallback(SuperBookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess() {
        AccountLoginHelper helper = AccountLoginHelper.getInstance();
        activity.updateAvatar(helper.hasUpdate(), null, true, helper.isVip());
    }

    @Override
    public void onLoginFailed() {
        activity.updateAvatar(false, null, true, false);
    }
}
