/*
 * Constants of the pay protocol. The two URLs are built once, when the class is first used, from
 * the host that ServerProperties gives. WEIXINAPPID comes from the app config in the same way.
 */
package com.elvedor.android.protocol.base;

import com.qd.smreader.common.config.AppConfig;
import com.qd.smreader.util.ServerProperties;

/**
 * Addresses and ids of the pay protocol. The addresses are on the pay host of server.properties.
 */
public class PayConst {
	public static final String URL_COMMON_REQUEST = ServerProperties.getInstance().getHost() + "/pay/common";
	// cdate, appId, userInput, ver, sessionId, randomKey, channel, l10n, configMd5
	public static final String URL_DYNAMIC_KEY = ServerProperties.getInstance().getHost() + "/pay/dynamickey?cdate=%d&appid=%d&userinput=%s&ver=%s&sessionid=%s&randomkey=%s&channel=%s&l10n=%s&configmd5=%s";
	public static final long APPID = 100861;
	public static final long MERCHANTID = 20160;
	public static final String VER = "1.0";
	public static final String SessionID = "";
	public static final String CHANNELID = "0";
	public static final String L10n = "zh_CN";
	public static final String PARSER_VER = "1";
	// the WeChat app id of the share settings
	public static final String WEIXINAPPID = AppConfig.getInstance().getValue("WeixinAppId");
}
