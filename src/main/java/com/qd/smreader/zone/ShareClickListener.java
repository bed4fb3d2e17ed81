/*
 * Share button for a StyleForm41 form. It logs statistics event 73000 and shares the form's URL,
 * passing along its chat room flag and mini program type.
 */
package com.qd.smreader.zone;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.util.DisplayUtil;

final class ShareClickListener implements View.OnClickListener {
    final StyleActivity activity;
    private final FormEntity.StyleForm41 form;

    ShareClickListener(StyleActivity activity, FormEntity.StyleForm41 form) {
        this.activity = activity;
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        // A click goes through only when DisplayUtil.isClickAllowed passes for this view's hash
        // code with a 1000 ms window.
        if (DisplayUtil.isClickAllowed(view.hashCode(), 1000)) {
            StatisticsHelper.onStatEvent(activity.getApplicationContext(),
                    73000, "末页推—分享给小伙伴");
            DisplayUtil.shareUrl(activity.context, form.shareUrl, form.chatRoomFlag, form.miniProgramType);
        }
    }

}
