/*
 * Handles the token-login reply. On success it copies the account fields from the
 * UserAccountEntity into the UserInfo singleton and the shared pay order info, then calls
 * onPayConfigLoaded. A null reply or a failed result shows the connect-failed toast, and any other
 * reply type makes the activity refresh its pay center.
 */
package com.qd.smreader.wxapi;

import com.elvedor.android.app.PayBaseActivity;
import com.elvedor.android.app.PayOrderInfoManager;
import com.elvedor.android.app.UserInfo;
import com.elvedor.android.app.i91PayOrderInfo;
import com.elvedor.android.protocol.ProtocolData;
import com.elvedor.android.protocol.base.ResponseHandler;

final class PayTokenLoginHandler implements ResponseHandler.OnTokenLoginListener
{
	final WXPayEntryActivity activity;

	PayTokenLoginHandler(WXPayEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onTokenLogin(Object object)
	{
		// Hidden before branching so the cursor closes on every outcome.
		PayBaseActivity.hideWaitCursor();
		if (object == null)
		{
			WXPayEntryActivity.showConnectFailedToast();
		}
		else if (object instanceof ProtocolData.UserAccountEntity)
		{
			ProtocolData.UserAccountEntity entity = (ProtocolData.UserAccountEntity) object;
			if (entity.result)
			{
				i91PayOrderInfo orderInfo = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();
				UserInfo.getInstance().mUserID = String.valueOf(entity.UserID);
				// Set from the order info first, then overwritten by entity.UserName below, so
				// after a success both UserInfo and orderInfo hold the name from the reply.
				UserInfo.getInstance().mUserName = orderInfo.UserName;
				UserInfo.getInstance().mLoginToken = entity.LoginToken;
				UserInfo.getInstance().mCurrentVipLevel = entity.CurrentVipLevel;
				UserInfo.getInstance().mAccountTotalMoney = entity.AccountTotalMoney;
				UserInfo.getInstance().mAvoidPasswordStatus = entity.AvoidPasswordStatus;
				UserInfo.getInstance().mAvoidPasswordMoney = entity.AvoidPasswordMoney;
				UserInfo.getInstance().mPayPasswordStatus = entity.PayPasswordStatus;
				UserInfo.getInstance().mOpenAccountStatus = entity.OpenAccountStatus;
				orderInfo.UserID = entity.UserID;
				orderInfo.UserName = entity.UserName;
				UserInfo.getInstance().mUserName = entity.UserName;
				// Called last, after UserInfo and orderInfo are filled, so the activity works with
				// the logged-in account.
				activity.onPayConfigLoaded();
			}
			else
			{
				WXPayEntryActivity.showConnectFailedToast();
			}
		}
		else
		{
			activity.refreshPayCenter();
		}
	}
}
