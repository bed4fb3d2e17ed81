/*
 * Parses "ndaction:" urls and carries them out. getName takes the text between the prefix and the
 * first '(', and getParam the text between that '(' and the last ')'. dispatch branches on the
 * name; every handled or unknown name except readuserdo calls the handler's onNdActionEnd once
 * before returning, while readuserdo does so when the server answers. getInstance builds a new
 * dispatcher holding the given context on every call, so no state is shared between dispatches.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreader.util.NumberUtil;
import com.qd.smreader.zone.StyleActivity;
import com.qd.smreaderlib.util.LogUtil;

/**
 * Runs ndaction urls, written ndaction:name(param):
 * readbyte(url) opens the reader, readuserdo(url) posts a user action, opentab(n) switches the tab
 * host to tab n, download(url?name=&type=) hands a DownloadData to the page's handler, filter(url) opens
 * the style page of url.
 */
public class NdActionDispatcher {

    private static final String PREFIX = "ndaction:";

    private final Context context;

    private NdActionDispatcher(Context context) {
        this.context = context;
    }

    public static NdActionDispatcher getInstance(Context context) {
        return new NdActionDispatcher(context);
    }

    /**
     * Runs the action; a readuserdo action tells the callback how the server took it.
     */
    public static void executeWithCallback(Context context, String url, String from, Object extra,
                                           ReaduserdoNdAction.ActionCallback callback, Object handler) {
        // readuserdo goes straight to ReaduserdoNdAction so the caller's callback sees the result.
        // Other names go through dispatch without a waiting box or handler, and the callback is
        // not called for them.
        if ("readuserdo".equals(getName(url))) {
            ReaduserdoNdAction.execute(getParam(url), callback);
        } else {
            getInstance(context).dispatch(url, false);
        }
    }

    public void dispatch(String url, boolean showWaiting) {
        // The short form has no view, extras or handler and uses sequence 0.
        dispatch(null, url, null, null, showWaiting, 0);
    }

    /**
     * showWaiting shows the page's waiting box until the action ends; sequence numbers the page's
     * dispatches.
     */
    public void dispatch(Object view, String url, Bundle extras, final NdActionHandler handler,
                         boolean showWaiting, int sequence) {
        String name = getName(url);
        // Empty or non-ndaction urls are ignored without calling the handler.
        if (name == null) {
            return;
        }
        String param = getParam(url);
        if ("readbyte".equals(name)) {
            Intent intent = new Intent(context, DisplayUtil.getReadActivityClass());
            // The whole ndaction url, not just its parameter, goes to the reader.
            intent.putExtra("code_visit_url", url);
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-activity context on Android requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if ("readuserdo".equals(name)) {
            // A waiting box is used only when one was asked for and the context can show it.
            final BaseActivity waiting = showWaiting && context instanceof BaseActivity ? (BaseActivity) context : null;
            if (waiting != null) {
                waiting.showWaiting(true, 0);
            }
            // Success and failure end the same way: the waiting box is hidden and the handler is
            // told.
            ReaduserdoNdAction.execute(param, new ReaduserdoNdAction.ActionCallback() {
                @Override
                public void onActionSuccess(com.qd.netprotocol.NdActionData data) {
                    end(waiting, handler);
                }

                @Override
                public void onActionFailed(com.qd.netprotocol.NdActionData data) {
                    end(waiting, handler);
                }
            });
            // Returning here skips the onNdActionEnd call at the bottom, which end makes once the
            // server answers; falling through would notify the handler twice.
            return;
        } else if ("opentab".equals(name)) {
            Activity activity = context instanceof Activity ? (Activity) context : null;
            // A page inside an activity group has that group as parent, so the parent is tested as
            // the tab host; a top-level page tests itself.
            Activity host = activity != null && activity.getParent() != null ? activity.getParent() : activity;
            if (host instanceof AbstractActivityGroup) {
                ((AbstractActivityGroup) host).switchTab(NumberUtil.parseInt(param, 0));
            } else if (activity != null) {
                // A page outside the tab host goes back to it, which then switches the tab.
                Intent home = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                // CLEAR_TOP with SINGLE_TOP brings back the existing launch activity, closes the
                // pages above it and delivers this intent to that instance, with the tab number in
                // the "opentab" extra.
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(home.putExtra("opentab", NumberUtil.parseInt(param, 0)));
            }
        } else if ("filter".equals(name)) {
            // The parameter is the inner url; StyleActivity turns it into the full address in
            // getPageUrl.
            context.startActivity(new Intent(context, StyleActivity.class).putExtra("code_visit_url", param));
        } else if ("download".equals(name)) {
            Uri uri = Uri.parse(param);
            DownloadData data = new DownloadData(uri.getQueryParameter("name"), param,
                    NumberUtil.parseInt(uri.getQueryParameter("type"), 0));
            // Without a handler the download data is dropped.
            if (handler != null) {
                handler.onDataReceived(data);
            }
        } else {
            // Unknown names are only logged, and the handler is still told the action ended.
            LogUtil.logInfo("ndaction not handled: " + url);
        }
        if (handler != null) {
            handler.onNdActionEnd();
        }
    }

    private static void end(BaseActivity waiting, NdActionHandler handler) {
        if (waiting != null) {
            waiting.hideWaiting();
        }
        if (handler != null) {
            handler.onNdActionEnd();
        }
    }

    static String getName(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith(PREFIX)) {
            return null;
        }
        int open = url.indexOf('(');
        // Example: "ndaction:opentab(2)" gives "opentab", and "ndaction:foo" with no '(' gives
        // "foo".
        return url.substring(PREFIX.length(), open < 0 ? url.length() : open);
    }

    static String getParam(String url) {
        int open = url.indexOf('(');
        int close = url.lastIndexOf(')');
        // The last ')' is used so that nested brackets stay in the parameter. Example:
        // "ndaction:filter(a(b))" gives "a(b)"; with no '(' or a ')' before it, the result is "".
        return open < 0 || close < open ? "" : url.substring(open + 1, close);
    }
}
