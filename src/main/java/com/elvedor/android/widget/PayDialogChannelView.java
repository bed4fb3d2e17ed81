/*
 * A centred TextView for one PayItem in the pay dialog. It looks up the config channel by the
 * item's category code and pay type and shows the channel's name, or the category code when no
 * channel matches. The selector background supplies the look of each state.
 */
package com.elvedor.android.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.app.coolreader.R;
import com.elvedor.android.protocol.pay.PayConfigParser;
import com.elvedor.android.protocol.pay.configs.Channel;
import com.qd.smreader.common.PayItem;

/**
 * A selectable pay channel of the pay dialog, named after the channel in the pay config.
 */
public class PayDialogChannelView extends TextView {

	public PayDialogChannelView(Context context, PayItem payItem) {
		super(context);
		Channel channel = PayConfigParser.getInstance().getChannelByCategoryCodeAndPayType(payItem.getCategoryCode(), payItem.getPayType());
		setText(channel != null ? channel.name : payItem.getCategoryCode());
		setGravity(Gravity.CENTER);
		setTextSize(15f);
		// 42dp converted to pixels with the display density, e.g. 126 px at density 3.0.
		setMinHeight((int) (42 * getResources().getDisplayMetrics().density));
		setTextColor(getResources().getColor(R.color.common_title_color));
		setBackgroundResource(R.drawable.pay_dialog_channel_selector);
	}
}
