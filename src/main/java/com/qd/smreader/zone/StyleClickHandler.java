/*
 * Routes clicks on style views by URL. After the URL is converted, readbyte actions open the
 * reader, other ndaction URLs go to NdActionDispatcher, and anything else opens
 * ShowInfoBrowserActivity. Inside the activity group, reader and browser starts go through
 * ActivityStarter and save the layout state; otherwise they use a plain startActivity. Clicks are
 * ignored until styleData is loaded, and whenever the URL is empty.
 */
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

final class StyleClickHandler implements SuperStyleView.StyleClickListener {
    final StyleActivity activity;

    StyleClickHandler(StyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStyleClicked(NdDataConst.FormStyle formStyle, String url, View view, Bundle extras) {
        if (activity.styleData == null || TextUtils.isEmpty(url)) {
            return;
        }
        url = ContentFetcher.convertUrl(url);
        // indexOf == 0 is a prefix test. This check must come before the general ndaction: branch,
        // which would also match readbyte URLs.
        if (url.indexOf("ndaction:readbyte") == 0) {
            Bundle readerExtras = new Bundle();
            readerExtras.putString("code_visit_url", url);
            // Caller extras are added after code_visit_url, so an extras entry with the same key
            // replaces the converted URL.
            if (extras != null) {
                readerExtras.putAll(extras);
            }
            readerExtras.putBoolean("param_key_from_usergrade", activity.fromUserGrade);
            Class readActivityClass = DisplayUtil.getReadActivityClass();
            // Inside the activity group the reader starts through ActivityStarter, and the current
            // layout state is kept in layoutState.
            if (activity.isInShuChengActivityGroup()) {
                AbstractActivityGroup.ActivityStarter.start(activity, readActivityClass, readerExtras, Intent.FLAG_ACTIVITY_NEW_TASK);
                readerExtras.putString("activity_name", null);
                if (activity.styleLayout != null) {
                    activity.layoutState = activity.styleLayout.getLayoutState();
                }
            } else {
                Intent intent = new Intent(activity, readActivityClass);
                intent.putExtras(readerExtras);
                activity.startActivity(intent);
            }
            return;
        }
        if (url.indexOf("ndaction:") == 0) {
            StyleActivity.hideDownloadAnim(activity);
            NdActionHandler actionHandler = activity.getNdActionHandler();
            // acttype=4 actions run with StyleClickActionCallback, so the page reloads on success.
            // Other actions go through the activity's handler.
            if (url != null && url.contains("acttype=4")) {
                NdActionDispatcher.executeWithCallback(activity, url, "", null, new StyleClickActionCallback(this), null);
            } else {
                // actionSequence is incremented before use, so each dispatch gets a new number;
                // for example, 5 becomes 6 and 6 is passed.
                NdActionDispatcher.getInstance(activity).dispatch(null, url, null, actionHandler, false, ++activity.actionSequence);
            }
            return;
        }
        Bundle browserExtras = new Bundle();
        browserExtras.putString("code_visit_url", ContentFetcher.buildUrl(url));
        // As in the reader branch, extras can overwrite the built code_visit_url.
        if (extras != null) {
            browserExtras.putAll(extras);
        }
        if (activity.isInShuChengActivityGroup()) {
            AbstractActivityGroup.ActivityStarter.start(activity, ShowInfoBrowserActivity.class, browserExtras, Intent.FLAG_ACTIVITY_NEW_TASK);
            if (activity.styleLayout != null) {
                activity.layoutState = activity.styleLayout.getLayoutState();
            }
        } else {
            Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
            intent.putExtras(browserExtras);
            activity.startActivity(intent);
        }
    }

}
