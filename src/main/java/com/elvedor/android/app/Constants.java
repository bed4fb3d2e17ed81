/*
 * Numeric result codes of the pay server, plus the shared outcome of the latest payment.
 */
package com.elvedor.android.app;

/**
 * Result codes of the pay server and the result of the last payment.
 */
public class Constants {
	/** the order is paid */
	public static final int RESPONSE_MMPAY_SUCC_NUMBER = 10000;
	/** the order is paid by an SMS to China Mobile, China Unicom, China Telecom, or to the mobile wallet */
	public static final int RESPONSE_CMCC_MMPAY_NUMBER = 10001;
	public static final int RESPONSE_CUCC_MMPAY_NUMBER = 10002;
	public static final int RESPONSE_CTCC_MMPAY_NUMBER = 10003;
	public static final int RESPONSE_CMPAY_NUMBER = 10004;

	public static final int PAY_SUCCESS = 0;
	public static final int PAY_ERROR = -1;
	/**
	 * Mutable and static: Utils.payFinished writes it and i91pay.getResultCode reads it, and it
	 * starts as PAY_ERROR so no payment counts as done until one succeeds.
	 */
	public static int PAY_RESULT = PAY_ERROR;

	public static final String PAY_RESULT_ACTION = "com.elvedor.android.PAY_RESULT";
}
