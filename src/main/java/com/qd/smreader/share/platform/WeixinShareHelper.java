/*
 * Shares a webpage to WeChat. Before sending, it stores the platform and stat event in static
 * fields of WXEntryActivity, because the result arrives in that separate activity, which needs
 * them to report.
 */
package com.qd.smreader.share.platform;

import android.app.Activity;

import com.qd.smreader.share.SharePlatform;
import com.qd.smreader.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 分享网页到微信好友（WXSceneSession）或朋友圈（WXSceneTimeline），结果由 WXEntryActivity 收到
 */
public final class WeixinShareHelper {

    private WeixinShareHelper() {
    }

    public static void shareToWeixin(ShareData data, int scene, Activity activity) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = data.getUrl();
        // Any scene other than WXSceneSession is treated as the timeline, both for the recorded
        // platform and for the scene that is sent.
        WXEntryActivity.shareType = scene == SendMessageToWX.Req.WXSceneSession ? SharePlatform.WEIXIN : SharePlatform.WEIXIN_CIRCLE;
        WXEntryActivity.shareStatEvent = data.getStatEvent();
        WeixinManager.getInstance().share(webpage, data, "webpage",
                scene == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
    }
}
