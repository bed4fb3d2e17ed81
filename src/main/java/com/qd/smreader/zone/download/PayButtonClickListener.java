/*
 * Builds and sends a pay-center order when the pay button is tapped. It marks the dialog helper
 * cancelled and starts from newOrder's user and merchandise fields. The direct-recharge fields are
 * filled only when the helper's selected pay item and that item's selected amount are both set and
 * PayConfigParser has a matching channel; otherwise the order opens the quick recharge page.
 */
package com.qd.smreader.zone.download;

import android.app.Activity;
import android.view.View;

import com.elvedor.android.protocol.pay.PayConfigParser;
import com.elvedor.android.protocol.pay.PayRequestManager;
import com.elvedor.android.protocol.pay.RequestContent;
import com.elvedor.android.protocol.pay.configs.AmountLimit;
import com.elvedor.android.protocol.pay.configs.Channel;
import com.qd.smreader.common.PayItem;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.zone.sessionmanage.UserSession;

import java.util.ArrayList;

/**
 * Opens the pay center: with a channel and an amount chosen, it recharges that amount through
 * that channel directly; otherwise it shows the quick recharge page. The user has gone on to pay,
 * so a later cancel of the dialog shows no cancel message.
 */
final class PayButtonClickListener implements View.OnClickListener {
    final PayDialogHelper outer;
    private final ResultMessage message;
    private final Activity activity;

    PayButtonClickListener(PayDialogHelper instance, ResultMessage message, Activity activity) {
        this.outer = instance;
        this.message = message;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.outer.cancelled = true;
        RequestContent content = newOrder();
        ArrayList<PayItem> payItems = this.message.getPayItems();
        // The range check covers a helper with nothing selected (a negative index) as well as an
        // index beyond the list.
        if (payItems != null && this.outer.selectedIndex >= 0 && this.outer.selectedIndex < payItems.size()) {
            PayItem payItem = payItems.get(this.outer.selectedIndex);
            Channel channel = PayConfigParser.getInstance().getChannelByCategoryCodeAndPayType(payItem.getCategoryCode(), payItem.getPayType());
            // channel is null when the config has no channel for the item's category code and pay
            // type; an amount index of -1 means no amount was chosen.
            if (channel != null && payItem.selectedAmountIndex >= 0) {
                AmountLimit amount = channel.amountLimits.get(payItem.selectedAmountIndex);
                content.rechargeDirect = true;
                // The category code and pay type must be numeric strings, because Integer.parseInt
                // throws NumberFormatException otherwise.
                content.PayCode = Integer.parseInt(payItem.getCategoryCode());
                content.PayType = Integer.parseInt(payItem.getPayType());
                content.rechargeMoney = amount.value;
            }
        }
        PayRequestManager.getInstance().createOrder(content, this.activity, false);
    }

    /** An order of the pay config's merchandise for the signed-in user, whose token logs in to the pay center. */
    static RequestContent newOrder() {
        // Also used by MoreChannelsClickListener, so both buttons send the same user, token and
        // merchandise.
        UserSession session = SharedPrefsHelper.loadSession();
        RequestContent content = new RequestContent();
        content.UserName = session.getUserId();
        content.LoginToken = session.getToken();
        content.MerchandiseName = PayConfigParser.getInstance().getMerchandiseName();
        return content;
    }
}
