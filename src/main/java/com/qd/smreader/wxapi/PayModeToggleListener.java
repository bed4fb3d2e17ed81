/*
 * Flips rechargeInterfaceType on each click, so 1 becomes 2 and any other value becomes 1, then
 * rebuilds the category and bottom sections for the new mode.
 */
package com.qd.smreader.wxapi;

import android.view.View;

final class PayModeToggleListener implements View.OnClickListener
{
	final WXPayEntryActivity activity;

	PayModeToggleListener(WXPayEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		if (activity.rechargeInterfaceType == 1)
		{
			activity.rechargeInterfaceType = 2;
		}
		else
		{
			activity.rechargeInterfaceType = 1;
		}
		activity.buildCategorySection(true);
		activity.buildBottomSection();
	}
}
