/*
 * Returns the application context kept by ApplicationInit, which Deviceinfo uses to reach system
 * services.
 */
package com.elvedor.android.util;

import android.content.Context;

import com.qd.smreader.ApplicationInit;

public class ContextUtil {
	public static Context getContext() {
		return ApplicationInit.appContext;
	}
}
