/*
 * Pay button handler. For an SMS category it opens PaySmsRechargeActivity with the amount, balance
 * text and category name as extras; otherwise it asks the activity to pay through the current
 * channel.
 */
package com.qd.smreader.wxapi;

import android.content.Intent;
import android.view.View;

import com.elvedor.android.app.PaySmsRechargeActivity;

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
		if (activity.isSmsCategory())
		{
			Intent intent = new Intent(activity, PaySmsRechargeActivity.class);
			// Double.parseDouble throws NumberFormatException if the selected amount string is not
			// numeric.
			intent.putExtra("recharge_money", Double.parseDouble(activity.getSelectedAmount()));
			intent.putExtra("recharge_coin", activity.getAccountBalanceText());
			intent.putExtra("recharge_title", activity.categories.get(activity.categoryIndex).name);
			activity.startActivity(intent);
		}
		else
		{
			// payType and payId are held as strings and parsed here, so each must be a plain
			// integer string.
			activity.requestPayment(Integer.parseInt(activity.currentChannel.payType),
					Integer.parseInt(activity.currentChannel.payId));
		}

	}

}
