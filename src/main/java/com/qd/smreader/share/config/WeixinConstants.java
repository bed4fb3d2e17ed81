/*
 * Holds the WeChat Open Platform settings. Both are read once from the built-in AppConfig when the
 * class is first loaded, so later config changes are not seen here.
 */
package com.qd.smreader.share.config;

import com.qd.smreader.common.config.AppConfig;

/**
 * 微信开放平台的设置
 */
public final class WeixinConstants {

    /** 微信 AppID，与 ShareConfig 中 WEIXIN 的 appId 同出内置配置 */
    public static String APP_ID = AppConfig.getInstance().getValue("WeixinAppId");

    /** 微信 OAuth 接口地址（access_token、userinfo），出自内置配置 */
    public static String API_HOST = AppConfig.getInstance().getValue("WeixinApiHost");

    private WeixinConstants() {
    }
}
