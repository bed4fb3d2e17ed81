/*
 * Receives the result of Sina Weibo authorization for the share dialog. A completed authorization
 * stores the returned access_token in the Sina share config. An error or a cancel reports a failed
 * share (result 0) through ShareResultManager, with the matching message and the stat event of the
 * activity's share data.
 */
package com.qd.smreader.share;

import android.os.Bundle;

import com.app.coolreader.R;
import com.qd.smreader.ShareConfig;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博授权的回调：记下 access_token
 */
final class WeiboAuthCallback implements WeiboAuthListener {

    private final ShareDialogActivity activity;

    WeiboAuthCallback(ShareDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        ((ShareConfig.SinaShareConfig) ShareConfig.getPlatformConfig(SharePlatform.SINA)).accessToken = values.getString("access_token");
    }

    @Override
    public void onWeiboException(WeiboException e) {
        ShareResultManager.getInstance().reportResult(SharePlatform.SINA, activity.shareData.getStatEvent(), 0, activity.getString(R.string.share_fail));
    }

    @Override
    public void onCancel() {
        ShareResultManager.getInstance().reportResult(SharePlatform.SINA, activity.shareData.getStatEvent(), 0, activity.getString(R.string.share_cancel));
    }
}
