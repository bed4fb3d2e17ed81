/*
 * Writes messages to the Android error log under tag "OkHttp", only while enabled is true.
 */
package com.qd.http.okhttp.util;

import android.util.Log;

public final class DebugLog {

	private static boolean enabled = false;

	public static void log(String msg) {
		if (enabled)
			Log.e("OkHttp", msg);
	}

}
