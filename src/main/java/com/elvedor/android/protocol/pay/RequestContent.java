/*
 * Plain record of a caller's pay request; rechargeInterfaceType starts at 1, and every other field
 * starts at its Java default.
 */
package com.elvedor.android.protocol.pay;

/**
 * What a caller of PayRequestManager.createOrder asks for.
 */
public class RequestContent {
	public boolean rechargeDirect;
	public String rechargeMoney;
	public String rechargeCoin;
	public int rechargeInterfaceType = 1;
	public int PayCode;
	public int PayType;
	public long UserID;
	public String UserName;
	public String CooperatorOrderSerial;
	public String MerchandiseID;
	public String OrderMoney;
	public String MerchandiseName;
	public String rechargeTip;
	public String LoginToken;
}
