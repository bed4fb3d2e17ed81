/*
 * Plain mutable record of the order being paid and of its payer, shared through
 * PayOrderInfoManager.
 */
package com.elvedor.android.app;

/**
 * The order being paid and the user paying it.
 */
public class i91PayOrderInfo {
	public String MerchandiseID;
	public String MerchandiseName;
	public String CooperatorOrderSerial;
	public String UserName;
	public long UserID;
	public String LoginToken;
}
