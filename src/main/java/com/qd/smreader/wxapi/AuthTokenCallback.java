/*
 * Handles the reply to the OAuth access-token request. It reads the access token and openid from
 * the JSON body, then chains a GET to the sns/userinfo endpoint, and that reply goes to
 * UserInfoCallback with the same entry activity.
 */
package com.qd.smreader.wxapi;

import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.http.okhttp.callback.StringCallback;
import com.qd.smreader.share.config.WeixinConstants;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

final class AuthTokenCallback extends StringCallback
{
	final WXEntryActivity activity;

	AuthTokenCallback(WXEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onError(Call call, Exception e, int id)
	{
	}

	@Override
	public final void onResponse(Object response, int id)
	{
		String strJson = (String) response;
		try
		{
			JSONObject jObj = new JSONObject(strJson);
			// getString throws JSONException when a key is absent, so a reply missing either field
			// ends in the catch and no user-info request is sent.
			String token = jObj.getString("access_token");
			String openId = jObj.getString("openid");
			if (strJson != null)
			{
				String url = WeixinConstants.API_HOST + "sns/userinfo" + "?access_token=" + token + "&openid=" + openId;

				OkHttpRequestBuilder.get().url(url).build().enqueue(new UserInfoCallback(activity));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
