/*
 * Entry activity that receives results from the WeChat app. It builds an IWXAPI for the app id and
 * passes each incoming intent, from onCreate and from onNewIntent, to WXApiEventHandler. The
 * static shareType and shareStatEvent are read when results are reported, and handler carries the
 * delayed finish messages.
 */
package com.qd.smreader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.qd.smreader.share.ShareStatistics;
import com.qd.smreader.share.SharePlatform;
import com.qd.smreader.share.config.WeixinConstants;
import com.qd.smreaderlib.util.LogUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity
{
	/**
	 * Read by WXApiEventHandler when a result is reported, so it needs to be assigned before the
	 * response arrives.
	 */
	public static SharePlatform shareType;

	public static ShareStatistics.StatEvent shareStatEvent;

	/**
	 * Receives message 0 from the event handlers to close this activity and then the share screen.
	 */
	Handler handler = new WXEntryHandler(this);

	private IWXAPI api;

	private IWXAPIEventHandler eventHandler = new WXApiEventHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A failure while creating the API is only logged; api then stays null and onNewIntent
		// ignores later intents.
		try
		{
			api = WXAPIFactory.createWXAPI(this, WeixinConstants.APP_ID, false);
			if (null != api)
			{
				api.handleIntent(getIntent(), eventHandler);
			}
		}
		catch (Exception e)
		{
			LogUtil.error(e);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	/**
	 * 必须设置，否则，无法接受微信后台返回的消息
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		if (null != api)
		{
			api.handleIntent(intent, eventHandler);
		}
	}

}
