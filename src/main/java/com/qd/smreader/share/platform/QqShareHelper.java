/*
 * Sends share content to QQ friends or to Qzone through the Tencent SDK. Both paths build the same
 * bundle from ShareData and differ only in the app id taken from ShareConfig and the SDK call
 * used. The given listener receives the outcome.
 */
package com.qd.smreader.share.platform;

import android.app.Activity;
import android.os.Bundle;

import com.qd.smreader.ShareConfig;
import com.qd.smreader.share.SharePlatform;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 分享到QQ好友、QQ空间，结果回调给 listener
 */
public final class QqShareHelper {

    private QqShareHelper() {
    }

    public static void shareToQq(Activity activity, ShareData data, IUiListener listener) {
        // A fresh Tencent instance is obtained for each share, using the QQ app id from
        // ShareConfig.
        Tencent.createInstance(ShareConfig.getPlatformConfig(SharePlatform.QQ).appId, activity)
                .shareToQQ(activity, buildParams(data), listener);
    }

    public static void shareToQzone(Activity activity, ShareData data, IUiListener listener) {
        Tencent.createInstance(ShareConfig.getPlatformConfig(SharePlatform.QZONE).appId, activity)
                .shareToQzone(activity, buildParams(data), listener);
    }

    private static Bundle buildParams(ShareData data) {
        Bundle params = new Bundle();
        params.putString("title", data.getTitle());
        // ShareData's text is sent under the summary key, and its URL under targetUrl.
        params.putString("summary", data.getText());
        params.putString("targetUrl", data.getUrl());
        return params;
    }
}
