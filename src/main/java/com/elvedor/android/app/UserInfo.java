/*
 * Process-wide holder of the pay account's fields, all kept as text apart from the flag.
 */
package com.elvedor.android.app;

/**
 * The pay account after the token login; RechargeFlag picks a recharge instead of an order.
 */
public class UserInfo {
	private static UserInfo mInstance;

	public boolean RechargeFlag;
	public String mUserName;
	public String mUserID;
	public String mLoginToken;
	public String mCurrentVipLevel;
	public String mAccountTotalMoney;
	public String mAvoidPasswordStatus;
	public String mAvoidPasswordMoney;
	public String mPayPasswordStatus;
	public String mOpenAccountStatus;

	/**
	 * Synchronized, so two first calls at the same moment still share one instance; callers then
	 * write the public fields directly.
	 */
	public static synchronized UserInfo getInstance() {
		if (mInstance == null) {
			mInstance = new UserInfo();
		}
		return mInstance;
	}
}
