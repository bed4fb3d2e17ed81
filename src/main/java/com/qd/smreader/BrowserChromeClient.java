/*
 * Web chrome client for the browser activity: titles get the default handling and JavaScript
 * alerts are shown as toasts.
 */
package com.qd.smreader;

import com.qd.smreader.common.ToastUtil;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

final class BrowserChromeClient extends WebChromeClient {
	final BaseBrowserActivity activity;

	BrowserChromeClient(BaseBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// The alert is confirmed at once and true is returned, so the script continues and no
		// dialog appears.
		ToastUtil.show(message);
		result.confirm();
		return true;
	}

}
