/*
 * Switches the pay dialog's chosen channel. Tapping the already selected one does nothing.
 * Otherwise it clears the mark on the view tagged with the old index in itemLayout, marks the
 * tapped view, stores its index in the helper, and refills messageLayout with that pay item's
 * amounts through fillChannels.
 */
package com.qd.smreader.zone.download;

import android.app.Activity;
import android.view.View;

/**
 * Selects the tapped pay channel (tagged with its index) and shows its amounts.
 */
final class PayChannelClickListener implements View.OnClickListener {
    final PayDialogHelper outer;
    private final Activity activity;

    PayChannelClickListener(PayDialogHelper instance, Activity activity) {
        this.outer = instance;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int index = (Integer) v.getTag();
        if (index == this.outer.selectedIndex) {
            return;
        }
        // No view is found when nothing was selected before, so the null check is needed.
        View selected = this.outer.itemLayout.findViewWithTag(Integer.valueOf(this.outer.selectedIndex));
        if (selected != null) {
            selected.setSelected(false);
        }
        v.setSelected(true);
        this.outer.selectedIndex = index;
        // The tag is used as an index into the pay items, so it must lie within that list.
        this.outer.fillChannels(this.activity, this.outer.messageLayout, this.outer.resultMessage.getPayItems().get(index), true);
    }
}
