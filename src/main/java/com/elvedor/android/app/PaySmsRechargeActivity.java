/*
 * Collects a phone number for a fixed recharge amount given in the launch Intent, chooses a pay
 * channel from that number, and sends either a recharge request or an order-creation request
 * depending on UserInfo's RechargeFlag. Results come back asynchronously through two listeners
 * placed on the shared ResponseHandler in onResume. Those listeners either start an SMS or web
 * payment screen for result, or finish this screen. onActivityResult passes a quit flag back to
 * the caller, and the number is saved under "lastphonenumber" and prefilled on the next launch.
 */
package com.elvedor.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.coolreader.R;
import com.elvedor.android.protocol.ProtocolData;
import com.elvedor.android.protocol.base.ResponseHandler;
import com.elvedor.android.protocol.login.LoginResponseManager;
import com.elvedor.android.protocol.pay.OrderCreateRequestInfo;
import com.elvedor.android.protocol.pay.PayConfigParser;
import com.elvedor.android.protocol.pay.PayRequestManager;
import com.elvedor.android.protocol.pay.RechargeRequestInfo;
import com.elvedor.android.protocol.pay.configs.Category;
import com.elvedor.android.protocol.pay.configs.Channel;
import com.elvedor.android.util.MResource;
import com.elvedor.android.util.Utils;

public class PaySmsRechargeActivity extends PayBaseActivity {
	/**
	 * Intent extra keys: the amount is read as a double, while the coin and title extras are read
	 * as strings.
	 */
	public static final String RECHARGE_MOENY = "recharge_money";
	public static final String RECHARGE_COIN = "recharge_coin";
	public static final String RECHARGE_TITLE = "recharge_title";

	private TextView mConsumeTextView;
	private TextView mCoinTextView;
	private EditText mPhoneNumberEditText;
	private TextView mNextTextView;
	private com.qd.smreader.common.view.TextView mTipTextView;
	private String mRechargeCoin;
	private String mRechargeTitle;

	/**
	 * Recomputed on every text change; it stays null when the config has no channel for the
	 * number, and then the next button does nothing.
	 */
	Channel mPayChannel;
	String mPhoneNumberString = "";

	private Category mCategory;
	private double mRechargeMoney = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_sms_recharge);
		enableBackBtn();
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here rather than in onCreate lets this screen take back the shared handler
		// slots if another screen replaced them while this one was in the background.
		LoginResponseManager.getInstance().getResponseHandler().setRechargeRegisterListener(mOnRechargeListener);
		LoginResponseManager.getInstance().getResponseHandler().setCreateOrderRegisterListener(mOnCreateOrderListener);
	}

	@Override
	protected void onDestroy() {
		// Listeners still registered by this screen are dropped, so late results don't reach it.
		ResponseHandler handler = LoginResponseManager.getInstance().getResponseHandler();
		// Identity check, so a listener that a newer screen registered afterwards is left in
		// place.
		if (handler.mOnRechargeListener == mOnRechargeListener) {
			handler.setRechargeRegisterListener(null);
		}
		if (handler.mOnCreateOrderListener == mOnCreateOrderListener) {
			handler.setCreateOrderRegisterListener(null);
		}
		super.onDestroy();
	}

	private void initData() {
		// Read before the Intent so the prefill in initView can run it through the text watcher.
		mPhoneNumberString = Utils.getStringValue("lastphonenumber");
		Intent intent = getIntent();
		if (intent != null) {

			// Defaults to 0 when the extra is absent, which the consume text then shows as "0.0元".
			mRechargeMoney = intent.getDoubleExtra(RECHARGE_MOENY, 0);
			mRechargeCoin = intent.getStringExtra(RECHARGE_COIN);
			mRechargeTitle = intent.getStringExtra(RECHARGE_TITLE);

			mCategory = PayConfigParser.getInstance().getSellphoneRechargeCategory();
		}
	}

	private void initView() {
		setTitle(mRechargeTitle);

		mConsumeTextView = findViewById(R.id.consume_value_text);
		// String.valueOf on a double always keeps a decimal part, so 10 is shown as "10.0元".
		mConsumeTextView.setText(new StringBuilder(String.valueOf(mRechargeMoney)).append("元").toString());

		mCoinTextView = findViewById(R.id.coin_text);
		mCoinTextView.setText(mRechargeCoin);

		mNextTextView = findViewById(R.id.pay_sms_next);

		mPhoneNumberEditText = findViewById(R.id.phonenumber_edittext);
		// Added before the prefill below, so setting the saved number fires afterTextChanged,
		// which fills mPayChannel and sets the button state.
		mPhoneNumberEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				// keep the number in sync so the button is disabled again once digits are removed
				mPhoneNumberString = editable.toString();
				mPayChannel = PayConfigParser.getInstance().getSellphonePayChannel(mPhoneNumberString);
				updateButtonByPhoneNum();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		// With no saved number the watcher does not fire here, and the button keeps the enabled
		// state the layout gives it.
		if (!TextUtils.isEmpty(mPhoneNumberString)) {
			mPhoneNumberEditText.setText(mPhoneNumberString);
		}

		mNextTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the current channel once, so the branch tests and the pay call all start
				// from the same value.
				final Channel payChannel = mPayChannel;

				if (payChannel != null) {
					// Integer.valueOf parses the payId string and throws NumberFormatException if
					// it is not numeric. The telecom branch and the fallback branch both end in
					// doRequest with the channel's own type and id.
					if (Integer.valueOf(payChannel.payId) == PayConfigParser.ALIPAYMOBILEPAYID) {
						// Alipay is not paid from this screen
					} else if (Integer.valueOf(payChannel.payId) == PayConfigParser.TELECOMMOBILEPAYID) {
						//电信
						doTeleComPay();
					} else {
						//联通
						doUniComPay();
					}
				}
			}
		});


		mTipTextView = findViewById(R.id.smspayhint);
		mTipTextView.setText(getString(R.string.i91pay_sms_recharge_step1_hint));
	}

	final void updateButtonByPhoneNum() {
		// Enabled only for exactly 11 characters whose operator lookup is not the fallback
		// literal, so a 10-digit entry or an unmatched prefix leaves the button disabled.
		if (mPhoneNumberString.length() == 11 && !TextUtils.equals(getOperatorByPhoneNumber(mPhoneNumberString), "未知")) {
			mNextTextView.setEnabled(true);
		} else {
			mNextTextView.setEnabled(false);
		}
	}

	private void doRequest(int payType, int payId) {
		// The wait cursor shown here is hidden only at the end of a listener's onResult, so it
		// stays up until a response arrives.
		showWaitCursor(null, getString(MResource.getIdByName(getApplication(), "string", "i91pay_wait_for_request_data")));

		// The recharge path needs only this screen's fields. The order path copies merchandise and
		// user fields from PayOrderInfoManager's current order, which must therefore be non-null.
		if (UserInfo.getInstance().RechargeFlag) {
			RechargeRequestInfo requestInfo = new RechargeRequestInfo();
			((RechargeRequestInfo.RechargeRequestContent) requestInfo.Content).PayId = payId;
			((RechargeRequestInfo.RechargeRequestContent) requestInfo.Content).PayType = payType;
			((RechargeRequestInfo.RechargeRequestContent) requestInfo.Content).Amount = mRechargeMoney;
			((RechargeRequestInfo.RechargeRequestContent) requestInfo.Content).PhoneNumber = mPhoneNumberString;
			PayRequestManager.getInstance().requestRechargeResult(requestInfo, this);
		} else {
			i91PayOrderInfo payOrderInfo = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();
			OrderCreateRequestInfo orderInfo = new OrderCreateRequestInfo();
			((OrderCreateRequestInfo.OrderCreateContent) orderInfo.Content).PayId = payId;
			((OrderCreateRequestInfo.OrderCreateContent) orderInfo.Content).PayType = payType;
			((OrderCreateRequestInfo.OrderCreateContent) orderInfo.Content).MerchandiseID = payOrderInfo.MerchandiseID;
			((OrderCreateRequestInfo.OrderCreateContent) orderInfo.Content).MerchandiseName = payOrderInfo.MerchandiseName;
			((OrderCreateRequestInfo.OrderCreateContent) orderInfo.Content).CooperatorOrderSerial = payOrderInfo.CooperatorOrderSerial;
			((OrderCreateRequestInfo.OrderCreateContent) orderInfo.Content).OrderMoney = String.valueOf(mRechargeMoney);
			((OrderCreateRequestInfo.OrderCreateContent) orderInfo.Content).PhoneNumber = mPhoneNumberString;
			((OrderCreateRequestInfo.OrderCreateContent) orderInfo.Content).UserName = payOrderInfo.UserName;
			((OrderCreateRequestInfo.OrderCreateContent) orderInfo.Content).UserID = payOrderInfo.UserID;
			PayRequestManager.getInstance().requestCreateOrder(orderInfo);
		}
		
		// Runs after either request is sent; the cast drops the fraction, so 9.9 is reported as
		// "9".
		PayConfigParser.getInstance().afterDoRequest("5", String.valueOf((int) mRechargeMoney));

	}

	private String getOperatorByPhoneNumber(String phoneNumberString) {
		// Maps the number to a SIM operator type first, then maps that type to the operator name
		// that updateButtonByPhoneNum compares.
		return PayConfigParser.getInstance().getOperatorNameByType(PayConfigParser.getInstance().getSimOperatorByNumber(phoneNumberString));
	}

	final void doChinaMobilePay() {
		// parseInt throws if payType or payId is not numeric, and mPayChannel must be non-null;
		// the click handler checks that before calling.
		doRequest(Integer.parseInt(mPayChannel.payType), Integer.parseInt(mPayChannel.payId));
	}

	final void doTeleComPay() {
		doRequest(Integer.parseInt(mPayChannel.payType), Integer.parseInt(mPayChannel.payId));
	}

	final void doUniComPay() {
		doRequest(Integer.parseInt(mPayChannel.payType), Integer.parseInt(mPayChannel.payId));
	}

	private ResponseHandler.OnRechargeListener mOnRechargeListener = new ResponseHandler.OnRechargeListener() {

		@Override
		public void onResult(ProtocolData.ResultEntity entity) {
			if (entity != null) {

				if (entity.PayResultEntity != null) {
					ProtocolData.PayResultEntity payResultEntity = entity.PayResultEntity;

					// Saved before the result code is checked, so the number is remembered even
					// when the payment fails.
					Utils.setStringValue("lastphonenumber", mPhoneNumberString);

					// parseInt throws if IResultCode is null or not numeric.
					int ResultCode = Integer.parseInt(payResultEntity.IResultCode);
					if (ResultCode == Constants.RESPONSE_CMCC_MMPAY_NUMBER
							|| ResultCode == Constants.RESPONSE_CUCC_MMPAY_NUMBER
							|| ResultCode == Constants.RESPONSE_CTCC_MMPAY_NUMBER
							|| ResultCode == Constants.RESPONSE_CMPAY_NUMBER) {
						//短代
						gotoSmsPay(payResultEntity);
					} else {
						// For any other code with a non-empty JumpUrl, nothing happens apart from
						// hiding the wait cursor, and the screen stays open.
						if (!(payResultEntity.JumpUrl != null && !TextUtils.isEmpty(payResultEntity.JumpUrl))) {
							if (payResultEntity.Message != null) {
								Toast.makeText(PaySmsRechargeActivity.this, payResultEntity.Message, Toast.LENGTH_SHORT).show();
								// RESULT_OK is set only when a message is shown, but the screen finishes
								// either way.
								setResult(RESULT_OK);
							}
							finish();
						}
					}
				}
			}

			// Reached on every path, including a null entity or a missing PayResultEntity.
			hideWaitCursor();
		}
	};

	private ResponseHandler.OnCreateOrderListener mOnCreateOrderListener = new ResponseHandler.OnCreateOrderListener() {

		@Override
		public void onResult(ProtocolData.ResultEntity entity) {

			if (entity != null) {
				if (entity.PayResultEntity != null) {
					ProtocolData.PayResultEntity payResultEntity = entity.PayResultEntity;

					Utils.setStringValue("lastphonenumber", mPhoneNumberString);

					int ResultCode = Integer.parseInt(payResultEntity.IResultCode);

					// On success the global PAY_RESULT is set. When mNeedQuitWhenFinish is true,
					// the pay result broadcast is sent and quitPlugin runs before this screen
					// finishes.
					if (Constants.RESPONSE_MMPAY_SUCC_NUMBER == ResultCode) {
						if (payResultEntity.Message != null) {
							Toast.makeText(PaySmsRechargeActivity.this, payResultEntity.Message, Toast.LENGTH_SHORT).show();
						}
						Constants.PAY_RESULT = Constants.PAY_SUCCESS;
						if (mNeedQuitWhenFinish) {
							sendBroadcast(new Intent(Constants.PAY_RESULT_ACTION));
							quitPlugin();
						}
						finish();
					} else if (Constants.RESPONSE_CMCC_MMPAY_NUMBER == ResultCode
							|| Constants.RESPONSE_CUCC_MMPAY_NUMBER == ResultCode
							|| Constants.RESPONSE_CTCC_MMPAY_NUMBER == ResultCode
							|| Constants.RESPONSE_CMPAY_NUMBER == ResultCode) {
						//具体短代
						gotoSmsPay(payResultEntity);
					} else {
						// As in the recharge listener, a non-empty JumpUrl leaves the screen open
						// and PAY_RESULT unchanged.
						if (!(payResultEntity.JumpUrl != null && !TextUtils.isEmpty(payResultEntity.JumpUrl))) {
							Constants.PAY_RESULT = Constants.PAY_ERROR;
							if (payResultEntity.Message != null) {
								Toast.makeText(PaySmsRechargeActivity.this, payResultEntity.Message, Toast.LENGTH_SHORT).show();
							}
							// -2 tells the caller the order failed, as distinct from RESULT_OK or
							// RESULT_CANCELED.
							setResult(-2);
							finish();
						}
					}

				}

			}

			hideWaitCursor();
		}

	};

	final void gotoSmsPay(ProtocolData.PayEntity payResultEntity) {
		// A non-empty JumpUrl goes to the web screen; otherwise the SMS screen gets the receiver
		// and message to send. Both use request code 1000, which onActivityResult does not check.
		if (payResultEntity.JumpUrl != null
				&& !TextUtils.isEmpty(payResultEntity.JumpUrl)) {
			Intent toWeb = new Intent(PaySmsRechargeActivity.this, WebViewActivity.class);
			toWeb.putExtra("title", getString(MResource.getIdByName(getApplication(), "string", "i91pay_sms_pay_title")));
			toWeb.putExtra("url", payResultEntity.JumpUrl);
			toWeb.putExtra("needQuitOrNot", mNeedQuitWhenFinish);
			startActivityForResult(toWeb, 1000);

		} else {

			Intent smsPayIntent = new Intent(PaySmsRechargeActivity.this, i91PayCenterSmsPayActivity.class);
			// In recharge mode the user name serves as the order number, yet the merchandise
			// extras below still read PayOrderInfoManager's order, so that order must exist in
			// both modes.
			if (UserInfo.getInstance().RechargeFlag) {
				smsPayIntent.putExtra("payordernumber", UserInfo.getInstance().mUserName);
			} else {
				smsPayIntent.putExtra("payordernumber", PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().CooperatorOrderSerial);
			}
			smsPayIntent.putExtra("paymoney", mRechargeMoney);
			smsPayIntent.putExtra("paymerchandise", PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().MerchandiseName);
			smsPayIntent.putExtra("payphonenumber", mPhoneNumberString);
			smsPayIntent.putExtra("paymerchandiseid", PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().MerchandiseID);
			smsPayIntent.putExtra("paysmsreceiver", payResultEntity.Receiver);
			smsPayIntent.putExtra("paysendmessage", payResultEntity.Message);
			smsPayIntent.putExtra("needQuitOrNot", mNeedQuitWhenFinish);
			startActivityForResult(smsPayIntent, 1000);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child's quit flag can only switch mNeedQuitWhenFinish on, never off.
		if (data != null) {
			boolean needQuit = data.getBooleanExtra("needQuitOrNot", false);
			if (needQuit) {
				mNeedQuitWhenFinish = needQuit;
			}
		}

		// When quitting, the result is always RESULT_OK with the flag set, so each caller up the
		// chain also finishes. Otherwise this screen closes only when the child returned
		// RESULT_OK.
		if (mNeedQuitWhenFinish) {
			if (data == null) {
				data = new Intent();
			}
			data.putExtra("needQuitOrNot", true);
			setResult(RESULT_OK, data);
			finish();
		} else {
			if (RESULT_OK == resultCode) {
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
