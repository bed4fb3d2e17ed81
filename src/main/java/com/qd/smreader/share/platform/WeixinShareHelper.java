package com.qd.smreader.share.platform;

import android.app.Activity;

import com.qd.smreader.share.SharePlatform;
import com.qd.smreader.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 分享网页到微信好友（scene 0）或朋友圈（scene 1），结果由 WXEntryActivity 收到
 */
public final class WeixinShareHelper {

    private WeixinShareHelper() {
    }

    public static void shareToWeixin(ShareData data, int scene, Activity activity) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = data.getUrl();
        WXEntryActivity.shareType = scene == 0 ? SharePlatform.WEIXIN : SharePlatform.WEIXIN_CIRCLE;
        WXEntryActivity.shareCallback = data.getShareId();
        WeixinManager.getInstance().share(webpage, data, "webpage",
                scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
    }
}
