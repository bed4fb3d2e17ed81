/*
 * Handles the dynamic-key reply that starts the pay module. The key string is fed to
 * PayConfigParser, and when parsing succeeds a stored login token makes the activity continue with
 * requestTokenLogin. A parse failure shows the init-failed toast, while a missing reply, a reply
 * of another type or an exception shows the connect-failed toast. Every path hides the wait
 * cursor.
 */
package com.qd.smreader.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.elvedor.android.app.PayBaseActivity;
import com.elvedor.android.app.PayOrderInfoManager;
import com.elvedor.android.app.i91PayOrderInfo;
import com.elvedor.android.protocol.base.ResponseHandler;
import com.elvedor.android.protocol.pay.PayConfigParser;
import com.elvedor.android.util.ContextUtil;
import com.elvedor.android.util.MResource;
import com.elvedor.android.util.ToastHelper;

final class PayDynamicKeyHandler implements ResponseHandler.OnGetDynamicKeyListener
{
	final WXPayEntryActivity activity;

	PayDynamicKeyHandler(WXPayEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onGetDynamicKey(final Object object)
	{
		final Context context = ContextUtil.getContext();
		boolean isExist = PayConfigParser.getInstance().isConfigFileExist();
		// Proceeds when a config file is already present or the reply carries something; with
		// neither, the outer else reports a connection failure.
		if (isExist || object != null)
		{
			boolean isFailed = false;
			try
			{
				String dynamicKey = "";
				// A null reply reaches here only when the config file exists, and it is then
				// passed to parseConfigJson as an empty string.
				if (object == null || object instanceof String)
				{
					if (object != null && object instanceof String)
					{
						dynamicKey = (String) object;
					}
					boolean parsed = PayConfigParser.getInstance().parseConfigJson(dynamicKey);
					if (parsed)
					{
						i91PayOrderInfo info = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();
						String loginToken = info.LoginToken;
						// With no stored token there is nothing to log in with, so the flow stops
						// after hiding the cursor and shows no toast.
						if (loginToken == null || TextUtils.equals(loginToken, ""))
						{
							PayBaseActivity.hideWaitCursor();
						}
						else
						{
							activity.requestTokenLogin();
						}
					}
					else
					{
						PayBaseActivity.hideWaitCursor();
						ToastHelper.shortDefaultToast(context.getString(MResource.getIdByName(context, "string",
								"i91pay_app_init_failed")));
					}
				}
				else
				{
					// A reply of any other type is treated like an exception; both lead to the
					// connect-failed toast below.
					isFailed = true;
				}
			}
			catch (Exception e)
			{
				isFailed = true;
			}

			if (isFailed)
			{
				ToastHelper.shortDefaultToast(context.getString(MResource.getIdByName(context, "string",
						"i91pay_connect_to_server_failed")));
				PayBaseActivity.hideWaitCursor();
			}
		}
		else
		{
			PayBaseActivity.hideWaitCursor();
			ToastHelper.shortDefaultToast(context.getString(MResource.getIdByName(context, "string",
					"i91pay_connect_to_server_failed")));
		}
	}
}
