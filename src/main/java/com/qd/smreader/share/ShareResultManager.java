/*
 * Records a share outcome in statistics, then toasts the message if there is one; a single shared
 * instance is used.
 */
package com.qd.smreader.share;

import android.text.TextUtils;

import com.qd.smreader.common.ToastUtil;

/**
 * 分享结果：记下统计并提示用户
 */
public final class ShareResultManager {

    private static final ShareResultManager instance = new ShareResultManager();

    public static ShareResultManager getInstance() {
        return instance;
    }

    /**
     * @param result 1 成功，0 失败或取消
     */
    public void reportResult(SharePlatform platform, ShareStatistics.StatEvent statEvent, int result, String message) {
        ShareStatistics.onStatEvent(platform, statEvent, result);
        // A null or empty message skips the toast, but the statistic is still recorded.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
    }
}
