/*
 * Holds the app's single WeChat API handle. It is created from the application context and
 * registered with the app id on first use. Shares and login go out as requests through this
 * handle, and their answers come back to WXEntryActivity, not to these methods.
 */
package com.qd.smreader.share.platform;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.share.config.WeixinConstants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 持有微信 API
 */
public final class WeixinManager {

    private static WeixinManager instance;

    private final IWXAPI api;

    private WeixinManager() {
        // The application context is used so that the long-lived singleton holds no activity.
        api = WXAPIFactory.createWXAPI(ApplicationInit.appContext, WeixinConstants.APP_ID, false);
        api.registerApp(WeixinConstants.APP_ID);
    }

    public static synchronized WeixinManager getInstance() {
        if (instance == null) {
            instance = new WeixinManager();
        }
        return instance;
    }

    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * 以分享内容的标题、文字发出 object，结果由 WXEntryActivity 收到
     */
    void share(WXMediaMessage.IMediaObject object, ShareData data, String transaction, int scene) {
        WXMediaMessage message = new WXMediaMessage(object);
        message.title = data.getTitle();
        message.description = data.getText();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current milliseconds gives each request a distinct transaction, e.g.
        // "webpage" becomes "webpage" followed by the time.
        req.transaction = transaction + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * 微信登录：请求授权，授权码由 WXEntryActivity 收到后换取用户信息
     */
    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user info, which the authorization code received in WXEntryActivity
        // is later exchanged for.
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }
}
