/*
 * excutePay turns the server's JSON parameter into a PayReq, registers the app id and sends the
 * request to the WeChat app through the open SDK. If a required key is missing, or sendReq reports
 * failure, the handler gets an ERR_COMM PayResp at once. A failed start therefore comes back
 * through the same callback as an answer from WeChat.
 */
package com.elvedor.android.channel.weixin;

import android.app.Activity;

import com.elvedor.android.protocol.base.PayConst;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat Pay of an order: the server's parameter (JSON) becomes a PayReq for the WeChat app, which
 * answers through WXPayEntryActivity; a request that can't be sent is answered here.
 */
public class WeiXinPay {

	public static void excutePay(Activity activity, String parameter, IWXAPIEventHandler handler) {
		boolean sent = false;
		try {
			JSONObject json = new JSONObject(parameter);
			PayReq req = new PayReq();
			// A missing appid falls back to the configured id; every other key is required, and a
			// missing one throws JSONException.
			req.appId = json.optString("appid", PayConst.WEIXINAPPID);
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.packageValue = json.getString("package");
			req.sign = json.getString("sign");
			IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId, false);
			api.registerApp(req.appId);
			// sent stays false on any JSON error, which leads to the failure answer below.
			sent = api.sendReq(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!sent) {
			PayResp resp = new PayResp();
			resp.errCode = BaseResp.ErrCode.ERR_COMM;
			handler.onResp(resp);
		}
	}
}
