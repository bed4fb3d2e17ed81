/*
 * Static hand-off point between the pay screens and the hosting app. The app registers one
 * callback, Utils.payFinished stores the message and invokes the callback, and getResultCode reads
 * the outcome kept in Constants.
 */
package com.elvedor.android.open;

import com.elvedor.android.app.Constants;

/**
 * What the pay screens hand back to the app: the result of the last payment and the app's callback.
 */
public class i91pay {
	public static final int REQUEST_CODE_CREATEORDER = 10086;

	/**
	 * Only one callback is held: setting another replaces it, and null turns the notices off.
	 */
	private static IPayCallback sCallback;
	private static String sErrorMsg;

	public interface IPayCallback {
		void onPayCallback(int code, String msg);
	}

	public static void setCallback(IPayCallback callback) {
		sCallback = callback;
	}

	public static IPayCallback getCallback() {
		return sCallback;
	}

	/** 0 (Constants.PAY_SUCCESS) when the last payment is done. */
	public static int getResultCode() {
		return Constants.PAY_RESULT;
	}

	public static void setErrorMsg(String errorMsg) {
		sErrorMsg = errorMsg;
	}

	public static String getErrorMsg() {
		return sErrorMsg;
	}
}
