/*
 * Checks the server for a newer app version, either synchronously through checkUpdate or in the
 * background through startUpdateCheck and UpdateCheckTask. requestUpdateInfo sends the installed
 * or overridden version, parses the XML reply and returns a status with the new package URL.
 * checkUpdate opens a confirmation dialog when a URL comes back. The static fields carry one
 * background check's result between UpdateCheckTask's worker step and its main-thread step.
 */
package com.qd.smreader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.coolreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.common.ZineDialogActivity;
import com.qd.smreader.download.DownloadRequest;
import com.qd.smreader.download.DownloadService;
import com.qd.smreader.net.UrlBuilder;
import com.qd.smreader.settings.ZoneSettings;
import com.qd.smreaderlib.util.LogUtil;
import com.qd.smreaderlib.util.StringUtil;
import com.qd.smreaderlib.util.XmlUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class UpdateChecker {
    static UpdateResult pendingResult;
    static String latestUrl;
    static String latestVersion;
    static boolean isIdle;

    static {
        latestUrl = null;
        latestVersion = null;
    }

    static {
        // Starts idle with no result; UpdateCheckTask restores this state after a successful
        // check.
        UpdateChecker.pendingResult = null;
        UpdateChecker.isIdle = true;
    }

    public static void checkUpdate(Activity activity) {
        UpdateResult updateResult = null;
        try {
            updateResult = requestUpdateInfo(activity, activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0).versionName);
        } catch (SocketTimeoutException se) {
            // SocketTimeoutException is caught before IOException, its superclass, since the
            // reverse order would make this catch unreachable and fail to compile.
            LogUtil.error(se);
            return;
        } catch (IOException ie) {
            LogUtil.error(ie);
            return;
        } catch (Exception e) {
            LogUtil.error(e);
            return;
        } catch (Throwable t) {
            // 其余错误静默忽略
            return;
        } finally {
            // This finally block runs even after the returns above, but updateResult is then still
            // null, so the dialog appears only after a successful request.
            if (updateResult != null && updateResult.status != 1) {
                String updateUrl = updateResult.url;
                if (!TextUtils.isEmpty(updateUrl)) {
                    Intent intent = new Intent(activity, ZineDialogActivity.class);
                    intent.putExtra("dialogContent",
                            activity.getResources().getString(R.string.softUpdate_label_askForUpdate));
                    intent.putExtra("lastVersionUrl", updateUrl);
                    // Request code 1 lets the activity recognise the dialog's answer in
                    // onActivityResult.
                    activity.startActivityForResult(intent, 1);
                }
            }
        }
    }

    public static void startUpdateCheck(Activity activity) {
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showWaiting(false, 0);
        }
        new UpdateCheckTask(activity).execute();
    }

    static UpdateResult requestUpdateInfo(Context context, String version) throws IOException {
        int status = 1;
        String latestVersionUrl = null;
        String requestVersion = null;

        ZoneSettings zone = ZoneSettings.getInstance();
        // A version override from ZoneSettings replaces the installed version in the request.
        if (zone.hasVersionOverride()) {
            requestVersion = zone.getVersionOverride();
        } else {
            requestVersion = version;
        }
        try {
            String getVersionUrl = UrlBuilder.buildUpdateUrl(context, requestVersion);
            getVersionUrl = ContentFetcher.processUrl(getVersionUrl);

            Document document = DownloadService.create(DownloadRequest.HttpMethod.get).fetchDocument(getVersionUrl);

            if (document != null) {
                Element dataElement = document.getDocumentElement();
                String statusCode = XmlUtil.getNodeText(dataElement, "status/code");
                // Only the exact text "0" marks success; a missing code or "00" leaves status at 1
                // and the URL null.
                if (!StringUtil.isEmpty(statusCode) && statusCode.equals("0")) {
                    latestVersionUrl = XmlUtil.getNodeText(dataElement,
                            "data/returndata/filelist/file");
                    // Also writes the shared latestVersion field, even when called from
                    // checkUpdate.
                    latestVersion = XmlUtil.getNodeText(dataElement, "data/returndata/version");
                    status = 0;
                }

            }

        } catch (Exception e) {
            // Wraps every failure, including runtime ones, in an IOException that keeps the cause.
            throw new IOException(e);
        }


        return new UpdateResult(status, latestVersionUrl);
    }
}
