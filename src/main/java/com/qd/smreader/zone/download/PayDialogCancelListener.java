/*
 * Handles cancelling a pay dialog: it forwards the cancel to the dialog's click listener, may open
 * a result screen with the message's cancel text and link, and closes a chapter activity.
 */
package com.qd.smreader.zone.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.zone.account.ShowResultActivity;
import com.qd.smreader.zone.novelzone.TROChapterActivity;

final class PayDialogCancelListener implements DialogInterface.OnCancelListener {
    final PayDialogHelper outer;
    private final DialogInterface.OnClickListener listener;
    private final Activity activity;
    private final ResultMessage message;

    PayDialogCancelListener(PayDialogHelper instance, DialogInterface.OnClickListener listener, Activity activity, ResultMessage message) {
        this.outer = instance;
        this.listener = listener;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The wrapped listener is always told first, as a click on button 0.
        this.listener.onClick(dialog, 0);
        // The result screen opens only while the helper's cancelled flag is false and the message
        // has cancel text.
        if (!this.outer.cancelled && this.activity != null && this.message != null) {
            String cancelMessage = this.message.getCancelMessage();
            if (!TextUtils.isEmpty(cancelMessage)) {
                Intent intent = new Intent(this.activity, ShowResultActivity.class);
                intent.putExtra("dialogId", 5);
                intent.putExtra("message", cancelMessage);
                intent.putExtra("href", this.message.getCancelHref());
                this.activity.startActivity(intent);
            }
        }
        // A TROChapterActivity is finished on every cancel, whatever the flag.
        if (this.activity != null && (this.activity instanceof TROChapterActivity)) {
            this.activity.finish();
        }
    }
}
