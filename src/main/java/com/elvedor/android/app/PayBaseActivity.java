/*
 * Shared behaviour of the pay screens: the title bar text, an optional back button that finishes
 * the screen, one process-wide progress dialog, and a static quit flag that makes every pay screen
 * finish as soon as it resumes. Subclasses set mNeedQuitWhenFinish from their intent and hand it
 * back in the result they set when they close.
 */
package com.elvedor.android.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import com.elvedor.android.util.MResource;
import com.elvedor.android.util.ToastHelper;

/**
 * Base of the pay screens: title bar, back button, wait cursor and the quit flags.
 */
public class PayBaseActivity extends Activity {
	/**
	 * Static so hideWaitCursor can run without an activity; only one dialog is held at a time.
	 */
	private static ProgressDialog sWaitDialog;

	/**
	 * Shared by every pay screen; once quitPlugin sets it, each screen finishes in onResume.
	 */
	protected static boolean mQuitNow = false;
	protected boolean mNeedQuitWhenFinish = false;

	@Override
	protected void onResume() {
		super.onResume();
		// The screens under the one that called quitPlugin close one after another as each comes
		// to the front.
		if (mQuitNow) {
			finish();
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// A layout may have no title view, so the text is only set when the view is found.
		TextView titleView = findViewById(MResource.getIdByName(this, "id", "title_textview"));
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	protected void enableBackBtn() {
		View back = findViewById(MResource.getIdByName(this, "id", "common_back"));
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void showWaitCursor(String title, String message) {
		// Dismisses any earlier dialog first, so a second call does not leave the first one
		// showing with no reference to it.
		hideWaitCursor();
		// Indeterminate and cancelable, so the user can close it with the back key.
		sWaitDialog = ProgressDialog.show(this, title, message, true, true);
	}

	public static void hideWaitCursor() {
		if (sWaitDialog != null) {
			if (sWaitDialog.isShowing()) {
				sWaitDialog.dismiss();
			}
			sWaitDialog = null;
		}
	}

	/** Toast for an error code of the pay server. */
	public void showResponseInfo(int code) {
		ToastHelper.shortDefaultToast(getString(MResource.getIdByName(this, "string", "i91pay_connect_to_server_failed")) + "(" + code + ")");
	}

	/** Closes the pay screens that are left: each one finishes when it comes back. */
	protected void quitPlugin() {
		mQuitNow = true;
	}

	/** Hands the result to the caller when the pay screens close. */
	protected void doWhenFinish() {
	}
}
