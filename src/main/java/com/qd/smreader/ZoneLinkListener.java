/*
 * Receives link and title callbacks from ThirdPartHelper for BaseBrowserActivity. An opened link
 * is stored on the activity as visitUrl and opened in ShowInfoBrowserActivity, marked as coming
 * from the book shop. A title change goes to the title view when that view exists.
 */
package com.qd.smreader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.thirdpart.ThirdPartHelper;
import com.qd.smreaderlib.util.LogUtil;

final class ZoneLinkListener implements ThirdPartHelper.LinkCallback {
    final BaseBrowserActivity activity;

    ZoneLinkListener(BaseBrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * 以普通的方式打开
     */
    @Override
    public final void onOpenUrl(String url) {
        // The link gets CODE_URL_PREFIX in front. When an app domain is known but absent from the
        // result, the URL is passed through ContentFetcher.convertUrl.
        StringBuffer buffer = new StringBuffer(AppConstants.CODE_URL_PREFIX);
        buffer.append(url);
        activity.visitUrl = buffer.toString();
        String domain = com.qd.smreader.util.AppUtils.getDomain();
        if (!TextUtils.isEmpty(domain)
                && !activity.visitUrl.contains(domain))
            activity.visitUrl = ContentFetcher.convertUrl(activity.visitUrl);

        LogUtil.logInfo(activity.visitUrl);
        Bundle args = new Bundle();
        args.putString("code_visit_url", activity.visitUrl);
        args.putBoolean("from_book_shop", true);
        AbstractActivityGroup.ActivityStarter.start(activity,ShowInfoBrowserActivity.class,args,Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    }

    /**
     * 更新标题文字
     */
    @Override
    public final void onTitleChanged(String title) {
        if (activity.titleView != null) {
            activity.titleView.setText(title);
        }
    }
}
