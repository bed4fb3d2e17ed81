/*
 * Process-wide holder of one i91PayOrderInfo, created on the first synchronized call, so all pay
 * screens share the same order record.
 */
package com.elvedor.android.app;

public class PayOrderInfoManager {
	private static PayOrderInfoManager mInstance;
	private final i91PayOrderInfo mPayOrderInfo = new i91PayOrderInfo();

	public static synchronized PayOrderInfoManager getPayOrderInfoManager() {
		if (mInstance == null) {
			mInstance = new PayOrderInfoManager();
		}
		return mInstance;
	}

	public i91PayOrderInfo getPayOrderInfo() {
		return mPayOrderInfo;
	}
}
