/*
 * Runs one update check in the background and acts on it on the main thread, sharing results with
 * UpdateChecker through its static fields. doInBackground asks the server using the installed
 * version name and stores the result and the busy flag there. onPostExecute hides the waiting
 * indicator, then shows a failure or already-latest message or starts downloading the new package,
 * and on those last two paths clears the shared fields for the next check.
 */
package com.qd.smreader.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.coolreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ReZineDialogActivity;
import com.qd.smreader.common.ToastUtil;
import com.qd.smreader.download.DownloadService;
import com.qd.smreader.util.format.ValueFormatter;
import com.qd.smreader.zone.ndaction.builder.NdActionBuilder;
import com.qd.smreaderlib.util.LogUtil;

final class UpdateCheckTask extends AsyncTask {
    private final Activity activity;

    private final boolean openDialog;

    UpdateCheckTask(Activity activity) {
        this.activity = activity;
        this.openDialog = false;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The returned value is always null; onPostExecute reads the static fields instead.
        return loadLatestVersion();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideWaiting();
        }
        // isIdle still true means the request threw before loadLatestVersion could clear it;
        // status 1 means the server did not answer with code 0.
        if (UpdateChecker.isIdle || UpdateChecker.pendingResult == null
                || UpdateChecker.pendingResult.status == 1) {
            ToastUtil.show(activity
                    .getResources()
                    .getString(
                            R.string.softUpdate_label_UpdateFail));
        } else {
            UpdateChecker.latestUrl = UpdateChecker.pendingResult.url;
            // An empty URL with status 0 means the server offered no newer file.
            if (TextUtils.isEmpty(UpdateChecker.latestUrl)) {
                ToastUtil.show(activity
                        .getResources()
                        .getString(
                                R.string.softUpdate_label_alreadyLast,
                                activity.getString(R.string.version)));
            } else if (openDialog) {
                Intent intent = new Intent(activity, ReZineDialogActivity.class);
                intent.putExtra("dialogContent",
                        activity.getResources().getString(R.string.softUpdate_label_askForUpdate));
                intent.putExtra("lastVersionUrl", UpdateChecker.latestUrl);
                activity.startActivity(intent);
            } else {
                // The toast naming the version shows only for logged-in users; the download starts
                // either way.
                if (ApplicationInit.isLoggedIn) {
                    ToastUtil.show(activity.getResources().getString(R.string.magazine_download_label,
                            UpdateChecker.latestVersion));
                }
                NdActionBuilder nd = new NdActionBuilder(null);
                nd.setAction("autoupgrade");
                nd.putParam("software_name",
                        ValueFormatter.extractFileName(UpdateChecker.latestUrl, ""));
                nd.putParam("software_url", UpdateChecker.latestUrl);
                DownloadService.startDownload(activity, nd, true);
            }

            // Restores the state set by UpdateChecker's static initializers so the next check
            // starts idle.
            UpdateChecker.pendingResult = null;
            UpdateChecker.latestUrl = null;
            UpdateChecker.latestVersion = null;
            UpdateChecker.isIdle = true;
        }
    }

    private Integer loadLatestVersion() {
        try {

            String version = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0).versionName;
            UpdateChecker.pendingResult = UpdateChecker.requestUpdateInfo(activity,
                    version);
            // Set only after the request returns, so an exception keeps isIdle as it was, and when
            // it was true the result counts as failed.
            UpdateChecker.isIdle = false;
        } catch (Exception e) {
            LogUtil.error(e);
        }

        return null;
    }
}
