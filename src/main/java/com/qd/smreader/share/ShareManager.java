/*
 * Forwards a share result to ShareStatistics as 1 or 0; the message is not shown here.
 */
package com.qd.smreader.share;

/**
 * 微信分享结果的通知（提示已由微信回调页显示）；没有等待结果的分享时不做什么
 */
public final class ShareManager {

    private static final ShareManager instance = new ShareManager();

    public static ShareManager getInstance() {
        return instance;
    }

    public void notifyShareResult(SharePlatform type, ShareStatistics.StatEvent statEvent, boolean ok, String message) {
        // A null platform or event records nothing.
        if (type != null && statEvent != null) {
            ShareStatistics.onStatEvent(type, statEvent, ok ? 1 : 0);
        }
    }
}
