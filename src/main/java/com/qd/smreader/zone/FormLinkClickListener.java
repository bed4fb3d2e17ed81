/*
 * Click handler for a StyleForm7 link. Hrefs starting with ndaction: are logged by showType and
 * dispatched as actions. Any other href opens in ShowInfoBrowserActivity.
 */
package com.qd.smreader.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class FormLinkClickListener implements View.OnClickListener {
    final StyleActivity activity;
    private final FormEntity.StyleForm7 form;

    FormLinkClickListener(StyleActivity activity, FormEntity.StyleForm7 form) {
        this.activity = activity;
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        if (form.href.startsWith("ndaction:")) {
            // showType 0 and 1 log event 50901 with different labels; other values log nothing but
            // are still dispatched.
            if (form.showType == 0) {
                StatisticsHelper.onStatEvent(activity.context, 50901,
                        "任务详情页—邀请好友");
            } else if (form.showType == 1) {
                StatisticsHelper.onStatEvent(activity.context, 50901,
                        "收益明细—邀请好友");
            }
            NdActionDispatcher.getInstance(activity).dispatch(form.href, false);
        } else {
            Bundle bundle = new Bundle();
            // The browser activity receives the address from ContentFetcher.buildUrl under the
            // code_visit_url key.
            bundle.putString("code_visit_url", ContentFetcher.buildUrl(form.href));
            Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

}
