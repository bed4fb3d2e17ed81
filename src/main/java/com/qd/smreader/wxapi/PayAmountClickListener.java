/*
 * Click handler for the category tiles of WXPayEntryActivity. A tap on an unselected tile selects
 * it, clears the tile tagged with the previous categoryIndex, stores the new index and rebuilds
 * the bottom section.
 */
package com.qd.smreader.wxapi;

import android.view.View;

import com.elvedor.android.widget.PayItemView;

final class PayAmountClickListener implements View.OnClickListener
{
	final WXPayEntryActivity activity;

	PayAmountClickListener(WXPayEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		PayItemView itemView = (PayItemView) view;
		// Each tile's tag is the same integer later stored as categoryIndex, which is what lets
		// findViewWithTag locate the previously selected tile.
		int index = (Integer) itemView.getTag();
		if (!itemView.isSelected())
		{
			itemView.setSelected(true);

			// deselect
			PayItemView pivItem = (PayItemView) activity.categoryLayout.findViewWithTag(activity.categoryIndex);
			// Guards the case where no view in categoryLayout carries the old tag.
			if (pivItem != null)
			{
				pivItem.setSelected(false);
			}

			activity.categoryIndex = index;
			if (activity.rechargeInterfaceType == 1)
			{
				activity.buildBottomSection();
			}
			else
			{
				activity.buildBottomSection();
			}
		}
	}

}
