/*
 * Receives the create-order result and dispatches on its type. A successful PayEntity goes to
 * handlePayEntity, and a failed one or any BaseProtocalData shows its errorMsg as a toast. An
 * Integer is passed to showResponseInfo as an error code.
 */
package com.qd.smreader.wxapi;

import com.elvedor.android.protocol.ProtocolData;
import com.elvedor.android.protocol.base.ResponseHandler;
import com.elvedor.android.util.ToastHelper;

final class PayCreateOrderHandler implements ResponseHandler.OnCreateOrderListener
{
	final WXPayEntryActivity activity;

	PayCreateOrderHandler(WXPayEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void OnCreateOrder(Object param)
	{
		// Hidden before any check, so the cursor closes on every outcome, including null or
		// unrecognised results, which do nothing else.
		WXPayEntryActivity.hideWaitCursor();

		if (param != null)
		{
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
			else if (param instanceof Integer)
			{
				Integer errorCode = (Integer) param;
				activity.showResponseInfo(errorCode);
			}
		}
	}
}
