/*
 * Containers for the pay server's answers. LoginResponseManager fills PayResultEntity and
 * UserAccountEntity from each answer's JSON through CommonUtils.fillObject, and hands ResultEntity
 * to the phone-bill listeners.
 */
package com.elvedor.android.protocol;

/**
 * The data of the pay server's answers.
 */
public class ProtocolData {

	public static class BaseProtocalData {
		public boolean result;
		public String errorMsg = "";
	}

	/** An order or recharge answer: a web page, a pay app with its parameter, or an SMS to send. */
	public static class PayEntity extends BaseProtocalData {
		public String JumpUrl = "";
		public String PackageName = "";
		public String Parameter = "";
		public String Receiver = "";
		public String Message = "";
		public String SmsJumpUrl = "";
	}

	public static class PayResultEntity extends PayEntity {
		public String IResultCode;
	}

	public static class ResultEntity {
		/**
		 * Stays null inside a wrapper only if fillObject returns null; dispatch passes a null
		 * wrapper when the answer could not be read.
		 */
		public PayResultEntity PayResultEntity;
	}

	public static class UserAccountEntity extends BaseProtocalData {
		public long UserID;
		public String UserName;
		public String LoginToken;
		public String CurrentVipLevel;
		public String AccountTotalMoney;
		public String AvoidPasswordStatus;
		public String AvoidPasswordMoney;
		public String PayPasswordStatus;
		public String OpenAccountStatus;
	}
}
