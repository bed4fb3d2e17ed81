/*
 * Receives the recharge result and handles it like the create-order result. A successful PayEntity
 * goes to handlePayEntity, a failed one or other protocol data has its errorMsg toasted, and
 * anything else is treated as an Integer error code.
 */
package com.qd.smreader.wxapi;

import com.elvedor.android.protocol.ProtocolData;
import com.elvedor.android.protocol.base.ResponseHandler;
import com.elvedor.android.util.ToastHelper;

final class PayRechargeHandler implements ResponseHandler.OnRechargeListener
{
	final WXPayEntryActivity activity;

	PayRechargeHandler(WXPayEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void OnRecharge(Object param)
	{
		// Hidden first so the cursor closes whichever branch runs.
		WXPayEntryActivity.hideWaitCursor();
		if (param instanceof ProtocolData.PayEntity)
		{
			ProtocolData.PayEntity payEntity = (ProtocolData.PayEntity) param;
			if (payEntity.result)
			{
				activity.handlePayEntity(payEntity);
			}
			else
			{
				ToastHelper.shortDefaultToast(payEntity.errorMsg);
			}
		}
		else if (param instanceof ProtocolData.BaseProtocalData)
		{
			ProtocolData.BaseProtocalData data = (ProtocolData.BaseProtocalData) param;
			ToastHelper.shortDefaultToast(data.errorMsg);
		}
		else
		{
			// Any other param is cast to Integer; a param of another type throws
			// ClassCastException.
			Integer errorCode = (Integer) param;
			activity.showResponseInfo(errorCode);
		}
	}
}
