/*
 * Builds the tile in code from a PayItemData. An inner frame of the given size and margins is
 * centred in this view. It holds a vertical, centred rectangle with the selector background for
 * the icon and texts, and an optional corner label pinned to its top left. Parts whose resource is
 * 0 or whose text is empty are skipped, so the rectangle shows icon, centre text and bottom text
 * in that order.
 */
package com.elvedor.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.coolreader.R;

/**
 * A selectable pay tile (a category or an amount); its frame shows the selected state.
 */
public class PayItemView extends FrameLayout {

	public PayItemView(Context context, PayItemData data) {
		super(context);
		FrameLayout frame = new FrameLayout(context);
		LayoutParams lp = new LayoutParams(data.rectWidth, data.rectHeight, Gravity.CENTER);
		lp.leftMargin = lp.rightMargin = data.marginHorizontal;
		lp.topMargin = lp.bottomMargin = data.marginVertical;
		// The margins belong to the inner frame, so this outer view measures the tile plus its
		// margins.
		addView(frame, lp);
		LinearLayout rect = new LinearLayout(context);
		rect.setOrientation(LinearLayout.VERTICAL);
		rect.setGravity(Gravity.CENTER);
		rect.setBackgroundResource(R.drawable.pay_item_bg_selector);
		frame.addView(rect, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (data.centerRes != 0) {
			ImageView icon = new ImageView(context);
			icon.setImageResource(data.centerRes);
			rect.addView(icon);
		}
		if (!TextUtils.isEmpty(data.centerText)) {
			rect.addView(newText(context, data.centerText, 16f));
		}
		if (!TextUtils.isEmpty(data.bottomText)) {
			rect.addView(newText(context, data.bottomText, 12f));
		}
		// The corner label is added to the frame after the rectangle, so it is drawn on top of it.
		if (!TextUtils.isEmpty(data.leftText)) {
			TextView corner = newText(context, data.leftText, 10f);
			corner.setTextColor(getResources().getColor(R.color.common_white));
			// Without a badge resource, the white corner text has no background of its own.
			if (data.leftRes != 0) {
				corner.setBackgroundResource(data.leftRes);
			}
			frame.addView(corner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
		}
	}

	private static TextView newText(Context context, String text, float size) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(size);
		// A colour state list, so the text colour can change with the view's drawable state.
		textView.setTextColor(context.getResources().getColorStateList(R.color.pay_item_text_selector));
		textView.setGravity(Gravity.CENTER);
		return textView;
	}
}
