package com.qd.smreader.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;
import com.qd.smreader.zone.ndaction.NdActionHandler;
import com.qd.smreader.zone.style.view.SuperStyleView;

/**
 * Routes a style click by URL. readbyte actions open the reader, other ndaction URLs go to the
 * dispatcher, and anything else opens in ShowInfoBrowserActivity.
 */
final class StyleClickHandler implements SuperStyleView.StyleClickListener {
    final StyleActivity activity;

    StyleClickHandler(StyleActivity styleactivity) {
        activity = styleactivity;
    }

    @Override
    public final void onStyleClicked(NdDataConst.FormStyle formstyle, String s, View view, Bundle bundle) {
        // Clicks that arrive before styleData exists, or that carry an empty URL, do nothing.
        if (activity.styleData == null || TextUtils.isEmpty(s)) {
            return;
        }
        s = ContentFetcher.convertUrl(s);
        // The checks run on the converted URL. The readbyte prefix must be tested before the
        // general ndaction prefix, or reader links would reach the dispatcher.
        if (s.indexOf("ndaction:readbyte") == 0) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("code_visit_url", s);
            // Caller extras are added after code_visit_url, so a caller key with that name
            // replaces it.
            if (bundle != null) {
                bundle1.putAll(bundle);
            }
            bundle1.putBoolean("param_key_from_usergrade", activity.fromUserGrade);
            Class readActivityClass = DisplayUtil.getReadActivityClass();
            // Inside the activity group the reader starts through ActivityStarter, and the current
            // layout state is kept in layoutState.
            if (activity.isInShuChengActivityGroup()) {
                AbstractActivityGroup.ActivityStarter.start(activity, readActivityClass, bundle1, Intent.FLAG_ACTIVITY_NEW_TASK);
                bundle1.putString("activity_name", null);
                if (activity.styleLayout != null) {
                    activity.layoutState = activity.styleLayout.getLayoutState();
                }
            } else {
                Intent intent = new Intent(activity, readActivityClass);
                intent.putExtras(bundle1);
                activity.startActivity(intent);
            }
            return;
        }
        if (s.indexOf("ndaction:") == 0) {
            StyleActivity.hideDownloadAnim(activity);
            NdActionHandler actionHandler = activity.getNdActionHandler();
            // acttype=4 actions use a callback that reloads the layout on success. Other actions
            // get the next actionSequence number.
            if (s != null && s.contains("acttype=4")) {
                NdActionDispatcher.executeWithCallback(activity, s, "", null, new StyleClickActionCallback(this), null);
            } else {
                NdActionDispatcher.getInstance(activity).dispatch(null, s, null, actionHandler, false, ++activity.actionSequence);
            }
            return;
        }
        Bundle bundle2 = new Bundle();
        bundle2.putString("code_visit_url", ContentFetcher.buildUrl(s));
        if (bundle != null) {
            bundle2.putAll(bundle);
        }
        if (activity.isInShuChengActivityGroup()) {
            AbstractActivityGroup.ActivityStarter.start(activity, ShowInfoBrowserActivity.class, bundle2, Intent.FLAG_ACTIVITY_NEW_TASK);
            if (activity.styleLayout != null) {
                activity.layoutState = activity.styleLayout.getLayoutState();
            }
        } else {
            Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
            intent.putExtras(bundle2);
            activity.startActivity(intent);
        }
    }

}
