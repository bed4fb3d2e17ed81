/*
 * Keeps at most one progress dialog app-wide in a single shared instance; showing a new one first
 * closes the old one.
 */
package com.qd.smreader.share;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 分享过程中的等待框，同时只有一个
 */
public final class ProgressDialogHelper {

    private static final ProgressDialogHelper instance = new ProgressDialogHelper();

    private ProgressDialog dialog;

    public static ProgressDialogHelper getInstance() {
        return instance;
    }

    public void showProgress(Activity activity, String message) {
        // Closing the old dialog first stops two progress dialogs from stacking.
        dismissProgress(activity);
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.show();
    }

    public void dismissProgress(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later dismiss does nothing.
        dialog = null;
    }
}
