/*
 * Receives SDK results for WXEntryActivity. A share result is toasted and a successful auth result
 * starts the login chain by exchanging the code for an access token through AuthTokenCallback.
 * strId, callbackResult and shouldFinish are set per error code and read after the switch. Each
 * non-null result is reported through ShareManager.notifyShareResult, and the activity is finished
 * through its handler except while the auth chain is in progress.
 */
package com.qd.smreader.wxapi;

import com.app.coolreader.R;
import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.smreader.ShareConfig;
import com.qd.smreader.common.ToastUtil;
import com.qd.smreader.share.ShareManager;
import com.qd.smreader.share.SharePlatform;
import com.qd.smreader.share.config.WeixinConstants;
import com.qd.smreader.util.DisplayUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信SDK API
 */
final class WXApiEventHandler implements IWXAPIEventHandler
{
	final WXEntryActivity activity;

	WXApiEventHandler(WXEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResp(BaseResp resp)
	{
		// Holds the message resource to report; -1 means no message, which becomes an empty string
		// when the result is reported.
		int strId = R.string.weixin_errcode_success;
		boolean callbackResult = true;
		// whether the entry activity should be closed
		boolean shouldFinish = true;
		if (null != resp)
		{
			switch (resp.errCode)
			{
				case BaseResp.ErrCode.ERR_OK:
					// A successful share only needs a toast; the break leaves callbackResult true
					// and the activity set to finish.
					if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType())
					{
						ToastUtil.show(R.string.weixin_errcode_success);
						break;
					}
					// Any other successful response is taken to be a SendAuth response; a
					// different type would throw ClassCastException on this cast.
					String code = ((SendAuth.Resp) resp).code;
					String url = WeixinConstants.API_HOST + "sns/oauth2/access_token?appid="
							+ ShareConfig.getPlatformConfig(SharePlatform.WEIXIN).appId
							+ "&secret="
							+ ShareConfig.getPlatformConfig(SharePlatform.WEIXIN).appSecret
							+ "&code="
							+ code
							+ "&grant_type=authorization_code";
					OkHttpRequestBuilder.get().url(url).build().enqueue(new AuthTokenCallback(activity));
					callbackResult = false;
					strId = -1;
					// The activity stays open so the token and user-info callbacks can reach it,
					// and UserInfoCallback can finish it later.
					shouldFinish = false;
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType())
					{
						strId = R.string.weixin_errcode_cancel;
						ToastUtil.show(strId);
					}
					else
					{
						// A login response that fails shows no toast and reports an empty message.
						strId = -1;
					}
					callbackResult = false;
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType())
					{
						strId = R.string.weixin_errcode_deny;
						ToastUtil.show(strId);
					}
					else
					{
						strId = -1;
					}
					callbackResult = false;
					break;
				default:
					if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType())
					{
						strId = R.string.weixin_errcode_unknown;
						ToastUtil.show(strId);
					}
					else
					{
						strId = -1;
					}
					callbackResult = false;
					break;
			}

			// Called for both share and login responses, using the static share type and stat
			// event on WXEntryActivity. For example, a cancelled share reports false with the
			// cancel text.
			ShareManager.getInstance().notifyShareResult(WXEntryActivity.shareType, WXEntryActivity.shareStatEvent,
					callbackResult, strId < 0 ? "" : activity.getString(strId));
		}

		// A null resp skips reporting but still finishes the activity.
		if (shouldFinish)
		{
			DisplayUtil.beforeFinish(activity);
			activity.handler.sendEmptyMessageDelayed(0, 300);
		}
	}

	/** 微信代理本身功能的支持，不需要调用 */
	@Override
	public final void onReq(BaseReq req)
	{
		if (null == req)
		{
			return;
		}
		switch (req.getType())
		{
			case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
				break;
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
				break;
			default:
				break;
		}
	}

}
