/*
 * Click handler for the amount tiles. Selecting an unselected tile clears the tile tagged with the
 * category's saved amount index and records the new index for the current category. It then
 * updates the amount detail from currentChannel.amountLimits at that index.
 */
package com.qd.smreader.wxapi;

import android.view.View;

import com.elvedor.android.widget.PayItemView;

final class PayItemClickListener implements android.view.View.OnClickListener
{
	final WXPayEntryActivity activity;

	PayItemClickListener(WXPayEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		PayItemView itemView = (PayItemView) view;
		int index = (Integer) itemView.getTag();
		if (!itemView.isSelected())
		{
			itemView.setSelected(true);
			// deselect
			PayItemView pivItem = (PayItemView) activity.amountLayout.findViewWithTag(activity
					.getSelectedIndex(activity.categoryIndex));
			// No null check here, so the category's saved index must match a tag present in
			// amountLimit views; otherwise this call throws NullPointerException.
			pivItem.setSelected(false);
			// save select info
			activity.saveSelectedIndex(activity.categoryIndex, index);
			activity.updateAmountDetail(activity.currentChannel,
					activity.currentChannel.amountLimits.get(index));
		}
	}

}
