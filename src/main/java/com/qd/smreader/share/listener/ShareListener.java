/*
 * Receives QQ and Qzone share outcomes from the Tencent SDK, reports each one through
 * ShareResultManager and then finishes the share activity. recordShare must run before the share
 * starts, because report sends the platform and stat event it stores. Success reports 1; error and
 * cancel report 0.
 */
package com.qd.smreader.share.listener;

import com.app.coolreader.R;
import com.qd.smreader.share.ShareDialogActivity;
import com.qd.smreader.share.SharePlatform;
import com.qd.smreader.share.ShareResultManager;
import com.qd.smreader.share.ShareStatistics;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ、QQ空间分享的回调：报告结果后关闭分享面板
 */
public class ShareListener implements IUiListener {

    private final ShareDialogActivity activity;

    private SharePlatform platform;

    private ShareStatistics.StatEvent statEvent;

    public ShareListener(ShareDialogActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call overwrites the previous pair, so the last call before the SDK answers decides what
     * is reported.
     */
    public void recordShare(SharePlatform platform, ShareStatistics.StatEvent statEvent) {
        this.platform = platform;
        this.statEvent = statEvent;
    }

    @Override
    public void onComplete(Object response) {
        report(1, R.string.share_success);
    }

    @Override
    public void onError(UiError error) {
        report(0, R.string.share_fail);
    }

    @Override
    public void onCancel() {
        report(0, R.string.share_cancel);
    }

    private void report(int result, int msgId) {
        ShareResultManager.getInstance().reportResult(platform, statEvent, result, activity.getString(msgId));
        activity.finish();
    }
}
