package com.qd.smreader.wxapi;

import android.content.Intent;
import android.view.View;

import com.elvedor.android.app.PaySmsRechargeActivity;
import com.elvedor.android.protocol.pay.configs.Category;

final class PayButtonClickListener implements View.OnClickListener
{
	final WXPayEntryActivity activity;

	PayButtonClickListener(WXPayEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		if (WXPayEntryActivity.isSmsRechargeMode(activity))
		{
			Intent intent = new Intent(activity, PaySmsRechargeActivity.class);
			intent.putExtra("recharge_money", Double.parseDouble(activity.getSelectedAmount()));
			intent.putExtra("recharge_coin", WXPayEntryActivity.getRechargeCoin(activity));
			intent.putExtra("recharge_title", ((Category) activity.categories.get(activity.categoryIndex)).name);
			activity.startActivity(intent);
		}
		else
		{
			activity.requestPayment(Integer.parseInt(activity.currentChannel.payType),
					Integer.parseInt(activity.currentChannel.payId));
		}

	}

}
