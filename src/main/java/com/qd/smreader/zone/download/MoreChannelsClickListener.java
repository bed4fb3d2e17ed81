/*
 * Handles the more-channels tap in PayDialogHelper's dialog. It sets the helper's cancelled flag,
 * then sends PayRequestManager an order from PayButtonClickListener.newOrder with
 * rechargeInterfaceType set to 2.
 */
package com.qd.smreader.zone.download;

import android.app.Activity;
import android.view.View;

import com.elvedor.android.protocol.pay.PayRequestManager;
import com.elvedor.android.protocol.pay.RequestContent;

/**
 * Opens the pay center with all its channels (detailed mode). The user has gone on to pay, so a
 * later cancel of the dialog shows no cancel message.
 */
final class MoreChannelsClickListener implements View.OnClickListener {
    final PayDialogHelper outer;
    private final Activity activity;

    MoreChannelsClickListener(PayDialogHelper instance, Activity activity) {
        this.outer = instance;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.outer.cancelled = true;
        RequestContent content = PayButtonClickListener.newOrder();
        content.rechargeInterfaceType = 2;
        PayRequestManager.getInstance().createOrder(content, this.activity, false);
    }
}
