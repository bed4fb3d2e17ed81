/*
 * Reads the url, the title and two flags from its intent, builds the screen with a back button,
 * and adds a JavaScript-enabled WebView that fills the content area. However the screen closes,
 * finish reports RESULT_CANCELED together with the needQuitOrNot flag it was given.
 */
package com.elvedor.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.elvedor.android.util.MResource;

/**
 * Web payment: shows the pay page of the order; on close it hands needQuitOrNot back.
 */
public class WebViewActivity extends PayBaseActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mNeedQuitWhenFinish = intent.getBooleanExtra("needQuitOrNot", false);
		if (intent.getBooleanExtra("hideWaitCursor", false)) {
			hideWaitCursor();
		}
		setContentView(MResource.getIdByName(this, "layout", "activity_pay_webview"));
		enableBackBtn();
		setTitle(intent.getStringExtra("title"));
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		mWebView.setWebViewClient(new WebViewClient());
		((LinearLayout) findViewById(MResource.getIdByName(this, "id", "pay_web_content"))).addView(mWebView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mWebView.loadUrl(intent.getStringExtra("url"));
	}

	@Override
	public void finish() {
		// Set in finish, so the back button, the system back key and a quit through onResume all
		// give the caller the same result.
		setResult(RESULT_CANCELED, new Intent().putExtra("needQuitOrNot", mNeedQuitWhenFinish));
		super.finish();
	}
}
