package com.elvedor.android.util;

import android.widget.Toast;

public class ToastHelper {
	public static void shortDefaultToast(String text) {
		Toast.makeText(ContextUtil.getContext(), text, Toast.LENGTH_SHORT).show();
	}

	public static void shortDefaultToast(int resId) {
		shortDefaultToast(ContextUtil.getContext().getString(resId));
	}
}
