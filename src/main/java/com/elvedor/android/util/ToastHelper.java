/*
 * Thin pass-through to ToastUtil.show, for either a text or a string resource id.
 */
package com.elvedor.android.util;

import com.qd.smreader.common.ToastUtil;

public class ToastHelper {
	public static void shortDefaultToast(String text) {
		ToastUtil.show(text);
	}

	public static void shortDefaultToast(int resId) {
		ToastUtil.show(resId);
	}
}
