/*
 * Reads SIM details through the telephony service of the application context.
 */
package com.elvedor.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The SIM card of the device.
 */
public class Deviceinfo {

	/** The operator code (MCC+MNC, e.g. 46000) of the SIM card, or {-1} without a ready SIM. */
	public static int[] getSimOperators() {
		TelephonyManager tm = (TelephonyManager) ContextUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY || TextUtils.isEmpty(tm.getSimOperator())) {
			return new int[] { -1 };
		}
		try {
			// The int parse drops leading zeros, so "01001" becomes 1001, and a code that is not a
			// number falls through to the catch below.
			return new int[] { Integer.parseInt(tm.getSimOperator()) };
		} catch (NumberFormatException e) {
			return new int[] { -1 };
		}
	}

	public static String getPhoneNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) ContextUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}
}
