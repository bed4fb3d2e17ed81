/*
 * Small helpers of the pay screens: text values in the pay preferences, an install check,
 * dip-to-pixel conversion, and the two ends of a payment. Both ends go through payFinished, which
 * records the result in Constants, stores the message in i91pay, shows it as a toast when there is
 * one, and calls the registered callback.
 */
package com.elvedor.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.elvedor.android.app.Constants;
import com.elvedor.android.open.i91pay;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.wxapi.WXPayEntryActivity;

/**
 * Stored pay choices (preference file "91PayConfig"), installed apps, sizes and pay results.
 */
public class Utils {
	private static final String PREF_NAME = "91PayConfig";

	public static String getStringValue(String key) {
		// null is the default passed, so a key that was never stored gives null.
		return (String) SharedPrefsHelper.getValue(PREF_NAME, key, null, String.class);
	}

	public static void setStringValue(String key, String value) {
		SharedPrefsHelper.putValue(PREF_NAME, key, value, String.class);
	}

	public static boolean isApkInstalled(Context context, String packageName) {
		try {
			// Flag 0 asks for no extra package details; only whether the lookup succeeds matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int dipDimensionInteger(float dip) {
		return DisplayUtil.dipToPx(dip);
	}

	/** The payment is done: the caller gets success and the pay screen closes. */
	public static void gotoPaySuccessActivity(String message, Activity activity) {
		payFinished(Constants.PAY_SUCCESS, message);
		activity.finish();
	}

	/** The payment failed: the caller gets the failure; the pay screen stays for another try, but a direct recharge has none and closes. */
	public static void gotoPayFailedActivity(String message, Activity activity) {
		payFinished(Constants.PAY_ERROR, message);
		// directRecharge is read only from a WXPayEntryActivity; any other activity stays open
		// after a failure.
		if (activity instanceof WXPayEntryActivity && ((WXPayEntryActivity) activity).directRecharge) {
			activity.finish();
		}
	}

	private static void payFinished(int result, String message) {
		// Recorded before the callback, so a callback that calls i91pay.getResultCode already sees
		// this result.
		Constants.PAY_RESULT = result;
		i91pay.setErrorMsg(message);
		// A null message skips the toast but is still stored and passed to the callback.
		if (message != null) {
			ToastHelper.shortDefaultToast(message);
		}
		if (i91pay.getCallback() != null) {
			i91pay.getCallback().onPayCallback(result, message);
		}
	}
}
