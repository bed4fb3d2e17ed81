/*
 * Keeps the activity's customMoney in step with the custom-amount input, and after each accepted
 * change asks selectAmountByValue to refresh the selection for the current channel.
 */
package com.qd.smreader.wxapi;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class PayAmountTextWatcher implements TextWatcher
{
	final WXPayEntryActivity activity;

	PayAmountTextWatcher(WXPayEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if (s == null)
		{
			return;
		}

		// Empty text, a lone "." or "0" all count as no custom amount, so customMoney is cleared
		// to "" instead of being validated.
		if (TextUtils.equals(s, "") || TextUtils.equals(s, ".") || TextUtils.equals(s, "0"))
		{
			activity.customMoney = "";
			activity.selectAmountByValue(activity.currentChannel, activity.customMoney);
		}
		else
		{
			String textDesc = s.toString();
			// Text rejected by isAmountValid changes nothing, so customMoney keeps its last
			// accepted value.
			if (activity.isAmountValid(textDesc))
			{
				activity.customMoney = textDesc;
				activity.selectAmountByValue(activity.currentChannel, activity.customMoney);
			}
		}
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
	}
}
