/*
 * Order request (action 120006). The constructor supplies an OrderCreateContent whose public
 * fields become the form pairs, and the answer reaches the create-order listener.
 */
package com.elvedor.android.protocol.pay;

import com.elvedor.android.protocol.base.BaseRequestInfo;

public class OrderCreateRequestInfo extends BaseRequestInfo {

	public OrderCreateRequestInfo() {
		Content = new OrderCreateContent();
	}

	@Override
	public int getActionID() {
		return 120006;
	}

	/**
	 * PayId, PayType and UserID are primitives, so they are always posted, as 0 when unset.
	 */
	public static class OrderCreateContent {
		public int PayId;
		public int PayType;
		public String MerchandiseID;
		public String MerchandiseName;
		public String CooperatorOrderSerial;
		public String OrderMoney;
		public String PhoneNumber;
		public String UserName;
		public long UserID;
	}
}
