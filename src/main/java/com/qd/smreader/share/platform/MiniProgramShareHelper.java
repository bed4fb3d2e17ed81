/*
 * Shares a URL as a WeChat mini program card to a chat session through the shared WeixinManager.
 * The result is delivered to WXEntryActivity, not returned here.
 */
package com.qd.smreader.share.platform;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

/**
 * 以微信小程序卡片分享，结果由 WXEntryActivity 收到
 */
public final class MiniProgramShareHelper {

    private static MiniProgramShareHelper instance;

    private MiniProgramShareHelper() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MiniProgramShareHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new MiniProgramShareHelper();
        }
        return instance;
    }

    public void share(ShareData data) {
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.webpageUrl = data.getUrl();
        // WeixinManager.share appends a timestamp to the "miniProgram" transaction tag.
        WeixinManager.getInstance().share(program, data, "miniProgram", SendMessageToWX.Req.WXSceneSession);
    }
}
