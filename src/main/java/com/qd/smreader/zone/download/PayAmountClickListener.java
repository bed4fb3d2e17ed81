/*
 * Marks one amount button of a pay item as selected and clears the mark on the previous one. It
 * stores the tapped button's Integer tag as the item's selectedAmountIndex, which
 * PayButtonClickListener later reads.
 */
package com.qd.smreader.zone.download;

import android.view.View;

import com.qd.smreader.common.PayItem;

/**
 * Selects the tapped amount (tagged with its index) of the shown pay channel.
 */
final class PayAmountClickListener implements View.OnClickListener {
    final PayDialogHelper outer;
    private final PayItem payItem;

    PayAmountClickListener(PayDialogHelper instance, PayItem payItem) {
        this.outer = instance;
        this.payItem = payItem;
    }

    @Override
    public final void onClick(View v) {
        // -1 means no amount chosen yet, so there is nothing to unselect. Example: previous index
        // 0, tap on tag 2 clears the view tagged 0 in channelLayout and stores 2.
        if (this.payItem.selectedAmountIndex != -1) {
            View selected = this.outer.channelLayout.findViewWithTag(Integer.valueOf(this.payItem.selectedAmountIndex));
            if (selected != null) {
                selected.setSelected(false);
            }
        }
        v.setSelected(true);
        // The tag must be an Integer; any other tag throws ClassCastException here.
        this.payItem.selectedAmountIndex = (Integer) v.getTag();
    }
}
