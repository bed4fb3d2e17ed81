package com.qd.smreader.share.platform;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.share.config.WeixinConstants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 持有微信 API
 */
public final class WeixinManager {

    private static WeixinManager instance;

    private final IWXAPI api;

    private WeixinManager() {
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

    IWXAPI getApi() {
        return api;
    }
}
