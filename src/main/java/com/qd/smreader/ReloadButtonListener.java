/*
 * Reload handler for the error state: it reloads the web view, hides the error view and then calls
 * onReload. It does nothing when no web view exists.
 */
package com.qd.smreader;

import android.view.View;

/**
 * 刷新按钮
 *
 */
final class ReloadButtonListener implements View.OnClickListener {
	final BaseBrowserActivity activity;

	ReloadButtonListener(BaseBrowserActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(View v) {
        if (activity.webView != null) {
            activity.webView.reload();
            activity.hideErrorView();
            activity.onReload();
        }
    }
}
