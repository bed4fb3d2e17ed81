/*
 * Recharge request (action 120007) whose content fields are posted as form pairs; its answer goes
 * to the recharge listener.
 */
package com.elvedor.android.protocol.pay;

import com.elvedor.android.protocol.base.BaseRequestInfo;

public class RechargeRequestInfo extends BaseRequestInfo {

	public RechargeRequestInfo() {
		Content = new RechargeRequestContent();
	}

	@Override
	public int getActionID() {
		return 120007;
	}

	public static class RechargeRequestContent {
		public int PayId;
		public int PayType;
		/**
		 * A double, so it is posted with a decimal point: an amount of 6 is sent as 6.0.
		 */
		public double Amount;
		public String PhoneNumber;
	}
}
