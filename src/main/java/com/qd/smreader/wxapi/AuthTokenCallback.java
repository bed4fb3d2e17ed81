package com.qd.smreader.wxapi;

import com.qd.smreader.share.config.WeixinConstants;

import org.json.JSONException;
import org.json.JSONObject;

final class AuthTokenCallback extends com.qd.http.okhttp.b.h
{
	final WXEntryActivity activity;

	AuthTokenCallback(WXEntryActivity a)
	{
		this.activity = a;
	}

	@Override
	public final void onError(b.f call, Exception e, int id)
	{
	}

	@Override
	public final void onResponse(Object response, int id)
	{
		String strJson = (String) response;
		try
		{
			JSONObject jObj = new JSONObject(strJson);
			String token = jObj.getString("access_token");
			String openId = jObj.getString("openid");
			if (strJson != null)
			{
				String url = WeixinConstants.API_HOST + "sns/userinfo" + "?access_token=" + token + "&openid=" + openId;

				com.qd.http.okhttp.a_2.d().a(url).a().a(new UserInfoCallback(activity));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
