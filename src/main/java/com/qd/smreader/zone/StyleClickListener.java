/*
 * Routes clicks on community style views by their converted URL: readbyte actions open the reader
 * activity, other ndaction URLs go to NdActionDispatcher with the activity's handler, and any
 * other URL opens ShowInfoBrowserActivity. Inside an activity group the target is started through
 * ActivityStarter instead of startActivity. Afterwards some URLs are counted as quick-entry clicks
 * for statistics.
 */
package com.qd.smreader.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.qd.smreader.zone.style.view.SuperStyleView;

final class StyleClickListener implements SuperStyleView.StyleClickListener {

    final CommunityActivity activity;

    StyleClickListener(final CommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStyleClicked(NdDataConst.FormStyle tag, String url, View view, Bundle param) {
        // Clicks are ignored until the style layout exists, and for empty URLs.
        if (activity.styleLayout == null || TextUtils.isEmpty(url))
            return;

        String visitUrl = ContentFetcher.convertUrl(url);

        Bundle bundle = null;
        Intent intent = null;
        Class<?> reader = null;
        // indexOf equal to 0 is a prefix test on the converted URL.
        if (visitUrl.indexOf("ndaction:readbyte") == 0) {
            bundle = new Bundle();
            bundle.putString("code_visit_url", visitUrl);

            if (param != null)
                bundle.putAll(param); // 有重复也没关系, 已Bundle为准

            // Put after putAll so this flag overrides any same key that came in param.
            bundle.putBoolean("param_key_from_usergrade", activity.fromUserGrade);

            reader = DisplayUtil.getReadActivityClass();
            if (!activity.isInShuChengActivityGroup()) {
                intent = new Intent(activity, reader);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else {
                AbstractActivityGroup.ActivityStarter.start(activity, reader, bundle,
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                bundle.putString("activity_name", null);
            }

        } else if (visitUrl.indexOf("ndaction:") == 0) {
            NdActionHandler actionHandler = activity.getNdActionHandler();
            // Incremented before dispatch so each dispatched action carries a fresh sequence
            // number.
            ++activity.actionSequence;
            NdActionDispatcher.getInstance(activity).dispatch(null, visitUrl,
                    null, actionHandler, true, activity.actionSequence);
        } else {
            bundle = new Bundle();
            // Only plain URLs go through buildUrl, and the statistics checks below then see this
            // built form.
            visitUrl = ContentFetcher.buildUrl(visitUrl);
            bundle.putString("code_visit_url", visitUrl);

            if (param != null)
                bundle.putAll(param); // 有重复也没关系, 已Bundle为准

            if (!activity.isInShuChengActivityGroup()) {
                intent = new Intent(activity, ShowInfoBrowserActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else {
                AbstractActivityGroup.ActivityStarter.start(activity,
                        ShowInfoBrowserActivity.class, bundle,
                        Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        /** 统计圈子顶部快捷入口点击量 */

        if (visitUrl.contains("act=2020")) {
            // Only the first matching pattern is counted, each under event 30025 with a label
            // naming the entry.
            StatisticsHelper.onStatEvent(activity,
                    30025,
                    "圈子顶部快捷入口_" + "赚钱吧");

        } else if (visitUrl.contains("act=3001&formtype=68")) {
            StatisticsHelper.onStatEvent(activity,
                    30025,
                    "圈子顶部快捷入口_" + "VIP包月");

        } else if (visitUrl.contains("act=2021")) {
            StatisticsHelper.onStatEvent(activity,
                    30025,
                    "圈子顶部快捷入口_" + "积分商城");

        } else if (visitUrl.contains("InviteHome")) {
            StatisticsHelper.onStatEvent(activity,
                    30025,
                    "圈子顶部快捷入口_" + "邀请好友");
        }
    }
}
