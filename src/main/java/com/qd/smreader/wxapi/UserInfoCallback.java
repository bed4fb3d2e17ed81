/*
 * Handles the user-info reply of the login flow. It copies selected profile fields into a key map
 * for a third-party login and hands it to a ChangeAccountActivity found on the activity stack,
 * then finishes the entry activity through its handler. If no such activity is on the stack, the
 * reply is dropped and nothing here finishes the entry activity.
 */
package com.qd.smreader.wxapi;

import com.qd.http.okhttp.callback.StringCallback;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ActivityStackManager;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreader.zone.account.ChangeAccountActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

final class UserInfoCallback extends StringCallback
{
	final WXEntryActivity activity;

	UserInfoCallback(WXEntryActivity activity)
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
			// Any missing field, such as unionid, sex or headimgurl, makes getString throw, so the
			// whole login is skipped instead of being sent with partial data.
			JSONObject jObj = new JSONObject(strJson);
			@SuppressWarnings("unused")
			String nickName = jObj.getString("nickname");
			@SuppressWarnings("unused")
			String openId = jObj.getString("openid");

			Map<String, String> oAuthMap = new HashMap<String, String>();
			oAuthMap.put("UID", jObj.getString("unionid")); // 用户ID(获取的userinfo中unionid)
			oAuthMap.put("USERNAME", jObj.getString("openid")); // 用户名，默认为OpenID
			oAuthMap.put("NICKNAME", jObj.getString("nickname")); // 用户昵称
			oAuthMap.put("LOGINTYPE", "3"); // 登录类型 微信登录（写死）
			oAuthMap.put("ACCESSTOKEN", ""); // 第三方登录的accesstoken
			oAuthMap.put("SEXY", jObj.getString("sex")); // 用户性别
			oAuthMap.put("HEADERIMG", jObj.getString("headimgurl")); // 用户头像

			// Only a ChangeAccountActivity can take the result, so the login is delivered only
			// while that screen is in the stack.
			BaseActivity currentActivity = ActivityStackManager.getInstance().findActivity(
					new ChangeAccountFilter(this));
			if (currentActivity != null && currentActivity instanceof ChangeAccountActivity)
			{
				StatisticsHelper.onStatEvent(currentActivity, 50302, "我的账户—第三方登录-微信登录成功");
				((ChangeAccountActivity) currentActivity).onOAuthLogin(oAuthMap);

				// Message 0 makes WXEntryHandler finish this activity after 300 ms and then close
				// any ShareActivity 300 ms after that.
				DisplayUtil.beforeFinish(activity);
				activity.handler.sendEmptyMessageDelayed(0, 300);
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
