/*
 * Click handler that reloads the browser activity's web view when one exists, without touching the
 * error view.
 */
package com.qd.smreader;

import android.view.View;

/**
 * 网页刷新
 *
 */
final class ReloadClickListener implements View.OnClickListener {
	final BaseBrowserActivity activity;

	ReloadClickListener(BaseBrowserActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(View v) {
        if (activity.webView != null)
            activity.webView.reload();
    }
}
