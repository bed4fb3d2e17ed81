/*
 * Turns the three Facebook share outcomes into one report. Success counts as 1, cancel and error
 * as 0, each with its own message, and the share activity finishes after every outcome.
 */
package com.qd.smreader.share;

import com.app.coolreader.R;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Facebook 分享的回调：报告结果后关闭分享面板
 */
final class FacebookShareCallback implements FacebookCallback<Sharer.Result> {

    private final ShareDialogActivity activity;

    FacebookShareCallback(ShareDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        report(1, R.string.share_success);
    }

    @Override
    public void onCancel() {
        report(0, R.string.share_cancel);
    }

    @Override
    public void onError(FacebookException error) {
        report(0, R.string.share_fail);
    }

    private void report(int result, int msgId) {
        // ShareResultManager records the statistic with the share's own event and toasts the
        // message before the activity closes.
        ShareResultManager.getInstance().reportResult(SharePlatform.FACEBOOK, activity.shareData.getStatEvent(), result, activity.getString(msgId));
        activity.finish();
    }
}
