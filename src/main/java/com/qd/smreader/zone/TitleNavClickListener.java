/*
 * Click handler for a StyleForm38 title bar item. It logs statistics for some hrefs, then passes
 * the href to the activity's style click listener as a TITLEBAR_NAV click together with the item's
 * text view.
 */
package com.qd.smreader.zone;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.view.TextView;

final class TitleNavClickListener implements View.OnClickListener {
 final StyleActivity activity;
 private final FormEntity.StyleForm38 form;
 private final TextView textView;

    TitleNavClickListener(StyleActivity activity, FormEntity.StyleForm38 form, TextView textView) {
        this.activity = activity;
        this.form = form;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        // Without a style click listener the click does nothing, and no statistics are logged
        // either.
        if (activity.styleClickListener != null) {
//         任务详情页—收益明细
            if (form.href.contains("formtype=67")) {
                StatisticsHelper.onStatEvent(activity.context,50902,"任务详情页—收益明细");
            }
            //筛选
            if (form.href.contains("ndaction:filter")) {
                StatisticsHelper.onStatEvent(activity, 23002, "筛选_分类筛选");
            }

            activity.styleClickListener.onStyleClicked(NdDataConst.FormStyle.TITLEBAR_NAV, form.href, textView, null);
        }
    }
}
