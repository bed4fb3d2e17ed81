/*
 * Recharge screen that builds its payment-category tiles, amount tiles and confirm row from the
 * PayConfigParser singleton, sends a recharge or order-creation request, and also takes WeChat SDK
 * pay results through IWXAPIEventHandler. onCreate reads the launch extras, resets the global pay
 * result and registers the WeChat API, and onResume wires the response listeners, asks for a
 * dynamic key and makes a fresh cooperator order serial. onPayConfigLoaded rebuilds the page
 * through refreshPayCenter, which calls buildCategorySection and then buildBottomSection, and the
 * latter calls buildMoneySection. categoryIndex and selectedIndexMap hold the selection state that
 * getSelectedAmount, requestPayment and the helper listener classes read. handlePayEntity turns a
 * server pay entity into a web page, a client app payment or the SMS pay screen.
 */
package com.qd.smreader.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.coolreader.R;
import com.elvedor.android.app.Constants;
import com.elvedor.android.app.PayBaseActivity;
import com.elvedor.android.app.PayOrderInfoManager;
import com.elvedor.android.app.PaySmsRechargeActivity;
import com.elvedor.android.app.UserInfo;
import com.elvedor.android.app.WebViewActivity;
import com.elvedor.android.app.i91PayCenterSmsPayActivity;
import com.elvedor.android.app.i91PayOrderInfo;
import com.elvedor.android.channel.alipay.AlipayHelper;
import com.elvedor.android.channel.weixin.WeiXinPay;
import com.elvedor.android.encrypt.DesUtils;
import com.elvedor.android.encrypt.RSAUtils;
import com.elvedor.android.open.i91pay;
import com.elvedor.android.protocol.ProtocolData;
import com.elvedor.android.protocol.base.PayConst;
import com.elvedor.android.protocol.base.ResponseHandler;
import com.elvedor.android.protocol.login.LoginRequestManager;
import com.elvedor.android.protocol.login.LoginResponseManager;
import com.elvedor.android.protocol.login.TokenLoginRequestInfo;
import com.elvedor.android.protocol.pay.OrderCreateRequestInfo;
import com.elvedor.android.protocol.pay.PayConfigParser;
import com.elvedor.android.protocol.pay.PayRequestManager;
import com.elvedor.android.protocol.pay.RechargeRequestInfo;
import com.elvedor.android.protocol.pay.configs.AmountLimit;
import com.elvedor.android.protocol.pay.configs.Category;
import com.elvedor.android.protocol.pay.configs.Channel;
import com.elvedor.android.util.ContextUtil;
import com.elvedor.android.util.Deviceinfo;
import com.elvedor.android.util.MResource;
import com.elvedor.android.util.ToastHelper;
import com.elvedor.android.util.Utils;
import com.elvedor.android.widget.PayItemData;
import com.elvedor.android.widget.PayItemView;
import com.qd.smreader.util.ViewVisibilityUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WXPayEntryActivity extends PayBaseActivity implements IWXAPIEventHandler {
	private IWXAPI mWxApi;
	/**
	 * Containers for the amount tiles and the category tiles; each builder only reuses its
	 * container when called with reload or clear set to true.
	 */
	LinearLayout amountLayout,categoryLayout;
	/**
	 * Shows the coins credited for the current amount; written by updateAmountDetail and
	 * selectAmountByValue and read back by getAccountBalanceText.
	 */
	TextView accountBalanceText;
	private TextView bonusText,confirmButton;
	private EditText moneyEdit;
	private TextView couponLabel;
	private ImageView sendIcon;
	
	/**
	 * Typed amount that getSelectedAmount returns in the detailed interface when the channel
	 * allows editing; selectAmountByValue treats an empty or null value as "0".
	 */
	String customMoney;
	private LinearLayout moneySection,channelSection,editRow;
	
	/**
	 * Passed to the web, SMS and AlipayHelper flows as their needQuitOrNot setting.
	 */
	boolean needQuit = false;
	List<Category> categories = new ArrayList<Category>();
	private TextView returnLink;
	private Category currentCategory = null;
	/**
	 * payType and payCode come from the launch extras, default -1, and in direct recharge they
	 * pick the channel through getChannelByCategoryCodeAndPayType.
	 */
	int payType = -1;
	int payCode = -1;
	/**
	 * HTML tip shown by onResume only when it is non-empty.
	 */
	private String rechargeTip = "";
	int categoryIndex = 0;// 当前选中卡类的索引
	/**
	 * Maps a category index to the index of its selected amount tile; a missing entry or -1 means
	 * nothing is selected yet.
	 */
	private Map<Integer, Integer> selectedIndexMap;
	/**
	 * Channel chosen by buildMoneySection for the selected category; its amountLimits and
	 * isAllowEdit drive the amount grid and getSelectedAmount.
	 */
	Channel currentChannel;
	/**
	 * When true the page content is hidden and onPayConfigLoaded pays at once with the amount
	 * passed in the launch extras.
	 */
	public boolean directRecharge;
	/**
	 * Launch-extra amount and coin text for direct recharge; getSelectedAmount returns the money
	 * unchanged and onPayConfigLoaded parses it as a double, which throws if it is null or not
	 * numeric.
	 */
	String rechargeDirectMoney, rechargeDirectCoin;

	// 1表示快速充值；2表示详细充值
	int rechargeInterfaceType = 1;

	/**
	 * Amount that buildBottomSection looks up when the current category has no saved selection.
	 */
	private String defaultMoney = "20";

	// 是否第一次打开充值页
	private boolean firstLaunch = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			rechargeInterfaceType = intent.getIntExtra("recharge_interface_type", 1);
			payType = intent.getIntExtra("payType", -1);
			payCode = intent.getIntExtra("payCode", -1);
			rechargeTip = intent.getStringExtra("rechargeTip");
			directRecharge = intent.getBooleanExtra("recharge_direct", false);
			rechargeDirectMoney = intent.getStringExtra("recharge_direct_money");
			rechargeDirectCoin = intent.getStringExtra("reacharge_direct_coin");
		}
		// setTheme only takes effect before super.onCreate and setContentView, which is why the
		// extras are read first; direct recharge keeps the activity's existing theme.
		if (!directRecharge) {
			setTheme(R.style.Theme_common_background);
		}
		mQuitNow = false;
		// The global result starts as an error, so leaving the page without a success reports
		// failure.
		Constants.PAY_RESULT = Constants.PAY_ERROR;
		UserInfo.getInstance().RechargeFlag = false;
		selectedIndexMap = new HashMap<Integer, Integer>();
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getApplication(), "layout", "activity_pay_center"));
		// Direct recharge hides the content because payment starts without user choice; otherwise
		// a wait cursor covers the page until the config arrives.
		if (directRecharge) {
			findViewById(R.id.payCenterContent).setVisibility(View.GONE);
		} else {
			showWaitCursor(null, ContextUtil.getContext().getString(MResource.getIdByName(ContextUtil.getContext(), "string", "i91pay_wait_for_initializing")));
		}
		
		
		// Registering and handing over the launching intent lets a WeChat pay result delivered by
		// that intent reach onResp.
		mWxApi = WXAPIFactory.createWXAPI(this, PayConst.WEIXINAPPID, false);
		mWxApi.registerApp(PayConst.WEIXINAPPID);
		mWxApi.handleIntent(getIntent(), this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		TextView titleTextView = findViewById(MResource.getIdByName(getApplication(), "id", "title_textview"));
		titleTextView.setText(getString(MResource.getIdByName(getApplication(), "string", "i91pay_recharge_title")));
		if (!TextUtils.isEmpty(rechargeTip)) {
			TextView tipText = findViewById(MResource.getIdByName(getApplication(), "id", "paycenter_recharge_tip"));
			tipText.setText(Html.fromHtml(rechargeTip));
			findViewById(MResource.getIdByName(getApplication(), "id", "paycenter_rechargeTip")).setVisibility(View.VISIBLE);
		}
		enableBackBtn();

		channelSection = findViewById(R.id.section_channel);
		moneySection = findViewById(R.id.section_money);

		// Only on a return visit after the last-pay category changed: the old category's amount
		// selection moves to category 0 and its old slot becomes -1. For example categoryIndex 2
		// with amount index 1 gives the map {2: -1, 0: 1} and categoryIndex 0 before the rebuild.
		if (!firstLaunch && PayConfigParser.getInstance().isLastPayCategoryChanged()) {

			int selectedIndex = getSelectedIndex(categoryIndex);
			saveSelectedIndex(categoryIndex, -1);
			categoryIndex = 0; // 重新选中第一个卡类
			saveSelectedIndex(categoryIndex, selectedIndex);

			refreshPayCenter();

		} 

		// Listeners are set again on every resume, and each visit makes a new
		// CooperatorOrderSerial of "xmks" plus a random UUID, which requestPayment and the SMS
		// screen use as the order number.
		LoginResponseManager.getInstance().getResponseHandler().setOnGetDynamicKeyListener(dynamicKeyListener);
		LoginRequestManager.getInstance().requestGetDynamicKey(PayConst.MERCHANTID, PayConst.PARSER_VER);
		PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().CooperatorOrderSerial = "xmks" + UUID.randomUUID().toString();
		LoginResponseManager.getInstance().getResponseHandler().setRechargeRegisterListener(rechargeListener);
		LoginResponseManager.getInstance().getResponseHandler().setCreateOrderRegisterListener(createOrderListener);
	
	
	}

	void requestTokenLogin() {
		LoginResponseManager.getInstance().getResponseHandler().setOnTokenLoginListener(tokenLoginListener);
		TokenLoginRequestInfo requestInfo = new TokenLoginRequestInfo();
		String loginToken = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().LoginToken;
		// The token is 3DES-CBC encrypted with the hex LocalKey and sent as hex; if encryption
		// throws, the exception is only printed and the token goes out unchanged.
		try {
			// 登录令牌用本地密钥3DES加密后转成十六进制
			loginToken = RSAUtils.bytesToHexString(DesUtils.des3EncodeCBC(null, loginToken.getBytes(),
					RSAUtils.hexStringToBytes(PayConfigParser.getInstance().LocalKey)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TokenLoginRequestInfo.TokenLoginRequestContent) requestInfo.Content).mLoginToken = loginToken;
		LoginRequestManager.getInstance().requestTokenLogin(requestInfo);
	}

	/**
	 * Clearing the changed flag here stops onResume from running its own category reset for the
	 * same change.
	 */
	void onPayConfigLoaded() {
		if (PayConfigParser.getInstance().isLastPayCategoryChanged()) {
			categoryIndex = 0;
			PayConfigParser.getInstance().setLastPayCategoryChanged(false);
		}
		refreshPayCenter();
		if (directRecharge) {
			// Direct recharge with payCode 5 goes to PaySmsRechargeActivity; any other code
			// resolves the channel from payCode and payType and calls requestPayment with its
			// payId parsed as an int.
			if (payCode == 5) {
				Intent intent = new Intent(this, PaySmsRechargeActivity.class);
				intent.putExtra("recharge_money", Double.parseDouble(rechargeDirectMoney));
				intent.putExtra("recharge_coin", rechargeDirectCoin);
				intent.putExtra("recharge_title", getResources().getString(R.string.i91pay_sms_pay_title));
				startActivityForResult(intent, 100860010);
			} else {
				Channel channel = PayConfigParser.getInstance().getChannelByCategoryCodeAndPayType(String.valueOf(payCode), String.valueOf(payType));
				requestPayment(payType, Integer.parseInt(channel.payId));
			}
		}
	}

	static void showConnectFailedToast() {
		ToastHelper.shortDefaultToast(ContextUtil.getContext().getString(MResource.getIdByName(ContextUtil.getContext(), "string", "i91pay_connect_to_server_failed")));
	}

	/**
	 * The tip is shown only when the config has one; with no valid categories both sections are
	 * left as they were.
	 */
	final void refreshPayCenter() {
		String tip = PayConfigParser.getInstance().getTip();
		if (!TextUtils.isEmpty(tip)) {
			findViewById(MResource.getIdByName(getApplication(), "id", "paycenter_tip_title")).setVisibility(View.VISIBLE);
			findViewById(MResource.getIdByName(getApplication(), "id", "paycenter_tip")).setVisibility(View.VISIBLE);
			TextView tipTextView = findViewById(MResource.getIdByName(getApplication(), "id", "paycenter_tip"));
			tipTextView.setText(Html.fromHtml(tip));
		}

		// The channel section is cleared and a divider and label are added before the tiles, and
		// buildBottomSection must follow because it reads currentCategory and the channel chosen
		// in buildMoneySection.
		categories = PayConfigParser.getInstance().getValidateCategories();
		if (categories.size() > 0) {
			channelSection.removeAllViews();
			addDivider(channelSection);
			addLabel(channelSection, getResources().getString(R.string.recharge_channels_with_colon));
			
			buildCategorySection(false);
			
			buildBottomSection();
		}
	
	
	}
	/**
	 * Picks currentChannel for the selected category, then adds the amount grid unless the
	 * detailed interface is shown for an editable channel.
	 */
	private void buildMoneySection(boolean reload) {
		if (categories.size() > 0) {
			currentCategory = categories.get(categoryIndex);
			List<String> channelTypes = currentCategory.channelTypes;
			if (channelTypes.size() > 0) {
				// A channel of view type "3" with a package name is accepted only if that app is
				// installed, and it ends the search; every other channel overwrites the choice, so
				// the last one seen wins. With types web, uninstalled app, web the second web
				// channel is kept; with web, installed app, web the app channel is kept.
				for (String channelType : channelTypes) {
					Channel tmpChannel = PayConfigParser.getInstance().getChannelByCategoryCodeAndPayType(currentCategory.code, channelType);
					if ("3".equals(tmpChannel.viewType) && !TextUtils.isEmpty(tmpChannel.packageName)) {
						if (Utils.isApkInstalled(this, tmpChannel.packageName)) {
							currentChannel = tmpChannel;
							break;
						}
					} else {
						currentChannel = tmpChannel;
					}
				}
			}
		}
		if (rechargeInterfaceType != 2 || !currentChannel.isAllowEdit()) {
			addDivider(moneySection);
			addLabel(moneySection, getResources().getString(R.string.label_recharge_value_colon));
			// Called with reload false, so a new amountLayout is always added to the freshly
			// cleared moneySection.
			if (amountLayout == null || !reload) {
				amountLayout = new LinearLayout(this);
				amountLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.bottomMargin = Utils.dipDimensionInteger(17f);
				lp.leftMargin = lp.rightMargin = Utils.dipDimensionInteger(9f);
				moneySection.addView(amountLayout, lp);
			}
			if (reload) {
				amountLayout.removeAllViews();
			}
			LinearLayout horizontalWrapper = null;
			if (currentChannel != null && (rechargeInterfaceType == 1 || !currentChannel.isAllowEdit())) {
				for (int i = 0; i < currentChannel.amountLimits.size(); i++) {
					// Three tiles per row: indexes 0, 3 and 6 each start a new horizontal row.
					if (i % 3 == 0) {
						horizontalWrapper = new LinearLayout(this);
						horizontalWrapper.setGravity(Gravity.CENTER_VERTICAL);
						horizontalWrapper.setOrientation(LinearLayout.HORIZONTAL);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						amountLayout.addView(horizontalWrapper, lp);
					}
					PayItemData pid = new PayItemData();
					AmountLimit limit = currentChannel.amountLimits.get(i);
					pid.rectWidth = Utils.dipDimensionInteger(103f);
					pid.rectHeight = Utils.dipDimensionInteger(70f);
					pid.marginHorizontal = Utils.dipDimensionInteger(6f);
					pid.marginVertical = Utils.dipDimensionInteger(6f);
					pid.leftText = limit.left;
					pid.centerText = limit.value + PayConfigParser.getInstance().getUnitOfChannel(currentChannel.payType);
					pid.leftRes = R.drawable.icon_pay_money_conner;
					PayItemView pv = new PayItemView(this, pid);
					int selectedIndex = getSelectedIndex(categoryIndex);
					String initSelected = PayConfigParser.getInstance().getInitialSelectedMoney();
					// Without a saved selection, the tile whose value equals the config's initial
					// amount is selected and saved, and later tiles then compare against that
					// saved index; otherwise the saved index is selected.
					if (selectedIndex == -1) {
						// default selected
						if (limit.value.equals(initSelected)) {
							pv.setSelected(true);
							saveSelectedIndex(categoryIndex, i);
						}
					} else {
						if (i == selectedIndex) {
							pv.setSelected(true);
						}
					}
					// The tag holds the amount index, which selectAmountByValue uses to find the
					// tile with findViewWithTag.
					pv.setTag(i);
					pv.setOnClickListener(new PayItemClickListener(this));
					horizontalWrapper.addView(pv, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				}
			}
		}

	}
	/**
	 * Coins equal the amount minus its premium, times the channel rate: value "30", premium "5"
	 * and rate 100 give 2500. A non-empty bottom text shows the bonus icon, text and coupon label,
	 * and otherwise they are hidden.
	 */
	void updateAmountDetail(Channel channel, AmountLimit limit) {
		int unitsOfChannel = PayConfigParser.getInstance().getRateOfChannel(channel.payType);
		
		int premium = TextUtils.isEmpty(limit.premium) ? 0 : Integer.parseInt(limit.premium);
		int totalCoin = (Integer.parseInt(limit.value) - premium) * unitsOfChannel;
		accountBalanceText.setText(totalCoin + "");
		
		if (!TextUtils.isEmpty(limit.bottom)) {
			bonusText.setText(limit.bottom);
			ViewVisibilityUtil.setViewVisibility(sendIcon, View.VISIBLE);
			ViewVisibilityUtil.setViewVisibility(bonusText, View.VISIBLE);
			ViewVisibilityUtil.setViewVisibility(couponLabel, View.VISIBLE);
		} else {
			ViewVisibilityUtil.setViewVisibility(sendIcon, View.GONE);
			ViewVisibilityUtil.setViewVisibility(bonusText, View.GONE);
			ViewVisibilityUtil.setViewVisibility(couponLabel, View.GONE);
		}
	}
	/**
	 * An amount that exactly matches a tile's value string selects and saves that tile and shows
	 * its details. Any other amount is converted at the channel rate with no bonus: "15" at rate
	 * 10 shows 150.
	 */
	void selectAmountByValue(Channel channel, String value) {
		// 有赠送的面额，对应的赠送金额；没有赠送的面额，对应的是输入的金额及其折算的游戏币（根据渠道的rate）
		if (TextUtils.isEmpty(value)) {
			value = "0";
		}
		// 查找指定金额是否购买面额限制里
		AmountLimit foundLimit = null;
		// foundIndex is only read when a matching limit was found, so its 0 start value never
		// selects a tile by itself.
		int foundIndex = 0;
		if (channel != null) {
			int index = 0;
			for (AmountLimit limit : channel.amountLimits) {
				if (limit.value.equals(value)) {
					foundLimit = limit;
					foundIndex = index;
					break;
				}
				index++;
			}
		}
		if (foundLimit != null) {
			saveSelectedIndex(categoryIndex, foundIndex);
			if (amountLayout != null) {
				PayItemView pv = (PayItemView) amountLayout.findViewWithTag(foundIndex);
				if (pv != null) {
					pv.setSelected(true);
				}
			}
			updateAmountDetail(channel, foundLimit);
		} else {
			int unitsOfChannel = PayConfigParser.getInstance().getRateOfChannel(channel.payType);
			int totalCoin = Integer.parseInt(value) * unitsOfChannel;
			accountBalanceText.setText(totalCoin + "");

			ViewVisibilityUtil.setViewVisibility(sendIcon, View.GONE);
			ViewVisibilityUtil.setViewVisibility(bonusText, View.GONE);
			ViewVisibilityUtil.setViewVisibility(couponLabel, View.GONE);
		}
	}

	/**
	 * clear is false from refreshPayCenter, so a new categoryLayout is added to the just-cleared
	 * channelSection.
	 */
	final void buildCategorySection(boolean clear) {
		LinearLayout horizontalWrapper = null;
		if (categoryLayout == null || !clear) {
			categoryLayout = new LinearLayout(this);
			categoryLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.bottomMargin = Utils.dipDimensionInteger(17f);
			lp.leftMargin = lp.rightMargin = Utils.dipDimensionInteger(9f);
			channelSection.addView(categoryLayout, lp);
		}
		if (clear) {
			categoryLayout.removeAllViews();
		}
		int maxItems = categories.size();
		// The quick interface shows one tile when the first category is the last one paid with,
		// and two otherwise; the detailed interface shows all categories.
		if (rechargeInterfaceType == 1) {
			String lastPayCategoryCode  = PayConfigParser.getInstance().getLastPayCategory();
			if (!TextUtils.isEmpty(lastPayCategoryCode) && categories.get(0).code.equals(lastPayCategoryCode)) {
			  maxItems = 1;
			} else {
			  maxItems = 2;
			}
		}
		int maxViewCount = Math.min(maxItems, categories.size());
		for (int i = 0; i < maxViewCount; i++) {
			// Two tiles per row; an odd count gets an equal-weight filler in the last row so the
			// last tile keeps half width. Three categories give rows [0, 1] and [2, filler].
			if (i % 2 == 0) {
				horizontalWrapper = new LinearLayout(this);
				horizontalWrapper.setGravity(Gravity.CENTER_VERTICAL);
				horizontalWrapper.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				categoryLayout.addView(horizontalWrapper, lp);
			}
			PayItemData pid = new PayItemData();
			Category category = categories.get(i);
			pid.rectWidth = Utils.dipDimensionInteger(160.5f);
			pid.rectHeight = Utils.dipDimensionInteger(52.5f);
			pid.marginHorizontal = Utils.dipDimensionInteger(5.5f);
			pid.marginVertical = Utils.dipDimensionInteger(2.5f);
			pid.centerRes = category.res;
			pid.bottomText = category.name;
			String lastPayCategoryCode  = PayConfigParser.getInstance().getLastPayCategory();
			// The last-used category gets the "last" corner label.
			if (category.code.equals(lastPayCategoryCode)) {
				pid.leftText = getResources().getString(R.string.label_last);
			}
			pid.leftRes = R.drawable.icon_pay_channel_conner;
			PayItemView pv = new PayItemView(this, pid);
			if (i == categoryIndex) {
				pv.setSelected(true);
			}
			// The tag holds the category index for PayAmountClickListener.
			pv.setTag(i);
			pv.setOnClickListener(new PayAmountClickListener(this));
			horizontalWrapper.addView(pv, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			if (i+1 == maxViewCount && maxViewCount%2 == 1) {
				View filler = new View(this);
				horizontalWrapper.addView(filler, new LinearLayout.LayoutParams(0, Utils.dipDimensionInteger(52.5f), 1));
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is ignored; the page closes on success or after any direct recharge,
		// and the callback fires only on success.
		if (i91pay.getResultCode() == 0 || directRecharge) {
			// 支付成功或者直接充值结束，关闭计费主页面
			finish();
			if (i91pay.getResultCode() == 0) {
				// 支付成功
				doWhenFinish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void doWhenFinish() {
		// Reports the final result code and message to the registered callback, if any.
		i91pay.IPayCallback callback = i91pay.getCallback();
		if (callback != null) {
			callback.onPayCallback(i91pay.getResultCode(), i91pay.getErrorMsg());
		}
	}

	/**
	 * These handlers are built with the activity at field creation; onResume and requestTokenLogin
	 * register them with the shared response handler.
	 */
	private ResponseHandler.OnGetDynamicKeyListener dynamicKeyListener = new PayDynamicKeyHandler(this);
	ResponseHandler.OnTokenLoginListener tokenLoginListener = new PayTokenLoginHandler(this);

	/**
	 * Returns -1 when the map is absent or has no entry for the category.
	 */
	int getSelectedIndex(int categoryIndex) {
		int selectedIndex = -1;
		if (selectedIndexMap != null && selectedIndexMap.containsKey(categoryIndex)) {
			selectedIndex = selectedIndexMap.get(categoryIndex);
		}
		return selectedIndex;
	}

	/**
	 * Creates the map if needed; a later save for the same category replaces the earlier index.
	 */
	final void saveSelectedIndex(int categoryIndex, int selectedIndex) {
		if (selectedIndexMap == null) {
			selectedIndexMap = new HashMap<Integer, Integer>();
		}
		selectedIndexMap.put(categoryIndex, selectedIndex);
	}

	private ResponseHandler.OnRechargeListener rechargeListener = new PayRechargeHandler(this);

	private ResponseHandler.OnCreateOrderListener createOrderListener = new PayCreateOrderHandler(this);

	/**
	 * Needs an entry in categories at categoryIndex, which refreshPayCenter loads first in both
	 * normal and direct flows.
	 */
	protected final void requestPayment(final int payType, int payId) {
		showWaitCursor(null, getString(MResource.getIdByName(getApplication(), "string", "i91pay_wait_for_request_data")));

		final Category category = categories.get(this.categoryIndex);
		// With RechargeFlag set, a recharge request carries the amount as a double; otherwise an
		// order is created from the shared order info, using the serial made in onResume.
		if (UserInfo.getInstance().RechargeFlag) {
			RechargeRequestInfo requestInfo = new RechargeRequestInfo();
			((RechargeRequestInfo.RechargeRequestContent) requestInfo.Content).PayId = payId;
			((RechargeRequestInfo.RechargeRequestContent) requestInfo.Content).PayType = payType;
			((RechargeRequestInfo.RechargeRequestContent) requestInfo.Content).Amount = Double.parseDouble(getSelectedAmount());
			PayRequestManager.getInstance().requestRechargeResult(requestInfo, this);

		} else {
			i91PayOrderInfo payOrderInfo = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();

			OrderCreateRequestInfo requestInfo = new OrderCreateRequestInfo();
			((OrderCreateRequestInfo.OrderCreateContent) requestInfo.Content).PayId = payId;
			((OrderCreateRequestInfo.OrderCreateContent) requestInfo.Content).PayType = payType;
			((OrderCreateRequestInfo.OrderCreateContent) requestInfo.Content).MerchandiseID = payOrderInfo.MerchandiseID;
			((OrderCreateRequestInfo.OrderCreateContent) requestInfo.Content).MerchandiseName = payOrderInfo.MerchandiseName;
			((OrderCreateRequestInfo.OrderCreateContent) requestInfo.Content).CooperatorOrderSerial = payOrderInfo.CooperatorOrderSerial;
			((OrderCreateRequestInfo.OrderCreateContent) requestInfo.Content).PhoneNumber = Deviceinfo.getPhoneNumber();
			((OrderCreateRequestInfo.OrderCreateContent) requestInfo.Content).OrderMoney = getSelectedAmount();
			((OrderCreateRequestInfo.OrderCreateContent) requestInfo.Content).UserName = payOrderInfo.UserName;
			((OrderCreateRequestInfo.OrderCreateContent) requestInfo.Content).UserID = payOrderInfo.UserID;
			PayRequestManager.getInstance().requestCreateOrder(requestInfo);
		}

		// Runs after either request with the category code and amount, whatever the branch.
		PayConfigParser.getInstance().afterDoRequest(category.code, getSelectedAmount());
	}
	/**
	 * Direct recharge uses the launch amount; the quick interface or a non-editable channel uses
	 * the value of the saved tile; otherwise the typed customMoney is used.
	 */
	final String getSelectedAmount() {
		return directRecharge ? rechargeDirectMoney : (rechargeInterfaceType == 1 || !currentChannel.isAllowEdit() ? currentChannel.amountLimits.get(getSelectedIndex(categoryIndex)).value: customMoney);
	}

	String getAccountBalanceText() {
		return accountBalanceText.getText().toString();
	}

	/**
	 * A number below the config minimum or above the maximum shows a toast with the bound and
	 * returns false; a value that does not parse returns false with no toast. With limits 1 and
	 * 5000, "0.5" gives the too-few toast.
	 */
	boolean isAmountValid(String customValue) {
		boolean valid = true;
		try {
			double amount = Double.parseDouble(customValue);
			double minAmount = PayConfigParser.getInstance().getMinAmountLimit();
			double maxAmount = PayConfigParser.getInstance().getMaxAmountLimit();
			if (amount < minAmount) {
				valid = false;
				ToastHelper.shortDefaultToast(String.format(getString(MResource.getIdByName(getApplication(), "string", "i91pay_input_money_too_few")), minAmount));
			} else if (amount > maxAmount) {
				valid = false;
				ToastHelper.shortDefaultToast(String.format(getString(MResource.getIdByName(getApplication(), "string", "i91pay_input_money_too_much")), maxAmount));
			}
		} catch (Exception e) {
			valid = false;
			e.printStackTrace();
		}
		return valid;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent, and handleIntent passes a
		// WeChat result to onResp.
		setIntent(intent);
		mWxApi.handleIntent(intent, this);
	}

	/**
	 * Checked in order: a jump URL opens the web page, then a package name starts a client
	 * payment, then an SMS receiver opens the SMS screen; only the first present field is used.
	 */
	void handlePayEntity(ProtocolData.PayEntity entity) {
		if (!TextUtils.equals(entity.JumpUrl, "")) {
			// 网页支付
			Intent intent = new Intent(this, WebViewActivity.class);
			if (directRecharge) {
				// In direct recharge the title comes from the channel matching the launch codes.
				intent.putExtra("title", PayConfigParser.getInstance().getChannelByCategoryCodeAndPayType(String.valueOf(payCode), String.valueOf(payType)).name);
			} else {
				intent.putExtra("title", currentChannel.name);
			}
			intent.putExtra("url", entity.JumpUrl);
			intent.putExtra("needQuitOrNot", needQuit);
			intent.putExtra("hideWaitCursor", true);
			// Both web and SMS screens use request code 1000, and onActivityResult handles them
			// the same way.
			startActivityForResult(intent, 1000);
		} else if (!TextUtils.equals(entity.PackageName, "")) {
			// 客户端支付
			if (TextUtils.equals("com.eg.android.AlipayGphone", entity.PackageName)) {
				new AlipayHelper().excutePay(entity.Parameter, this, needQuit);
			}
			if (TextUtils.equals("com.tencent.mm.sdk", entity.PackageName)) {
				WeiXinPay.excutePay(this, entity.Parameter, this);
			}
		} else if (!TextUtils.equals(entity.Receiver, "")) {
			// 短信支付
			i91PayOrderInfo payOrderInfo = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();
			Intent intent = new Intent(this, i91PayCenterSmsPayActivity.class);
			// The order number is the user name for a recharge, and the cooperator order serial
			// for an order.
			if (UserInfo.getInstance().RechargeFlag) {
				intent.putExtra("payordernumber", UserInfo.getInstance().mUserName);
			} else {
				intent.putExtra("payordernumber", payOrderInfo.CooperatorOrderSerial);
			}
			intent.putExtra("paymoney", getSelectedAmount());
			intent.putExtra("paymerchandise", payOrderInfo.MerchandiseName);
			intent.putExtra("paymerchandiseid", payOrderInfo.MerchandiseID);
			intent.putExtra("paysmsreceiver", entity.Receiver);
			intent.putExtra("paysendmessage", entity.Message);
			intent.putExtra("needQuitOrNot", needQuit);
			intent.putExtra("url", entity.SmsJumpUrl);
			startActivityForResult(intent, 1000);
		}
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(WXPayEntryActivity.class.getName(), "onReq, openid = " + req.openId); 
	}

	/**
	 * Only pay responses are handled: 0 opens the success screen, -2 is a user cancel that shows a
	 * toast and closes a direct recharge, whose content is hidden, and any other code opens the
	 * failure screen.
	 */
	@Override
	public void onResp(BaseResp resp) {
		Log.d(WXPayEntryActivity.class.getName(), "onPayFinish, errCode = " + resp.errCode); 
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
			case 0:
				Utils.gotoPaySuccessActivity(resp.errStr, this);
				break;
			case -2:
				ToastHelper.shortDefaultToast(MResource.getIdByName(getApplication(), "string", "i91pay_user_canceled"));
				if (directRecharge) {
					finish();
				}
				break;
			default:
				Utils.gotoPayFailedActivity(resp.errStr, this);
				break;
			}
		}
	}

	/**
	 * Code 5 is the same category code that onPayConfigLoaded sends to PaySmsRechargeActivity; a
	 * non-numeric code makes parseInt throw.
	 */
	boolean isSmsCategory() {
		return Integer.parseInt(categories.get(categoryIndex).code) == 5;
	}

	private void addDivider(LinearLayout wrapper) {
		View v = new View(this);
		v.setBackgroundResource(R.drawable.up_down_stroke_div_line_border);
		// A 6 dp strip drawn with the divider border drawable, used before each section label.
		wrapper.addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dipDimensionInteger(6f)));
	}

	private void addLabel(LinearLayout wrapper, String text) {
		TextView label = new TextView(this);
		label.setTextColor(getResources().getColor(R.color.black));
		label.setTextSize(12.5f);
		label.setGravity(Gravity.CENTER);
		label.setText(text);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = lp.leftMargin = Utils.dipDimensionInteger(14.5f);
		lp.bottomMargin = Utils.dipDimensionInteger(9.5f);
		wrapper.addView(label, lp);
	}
	/**
	 * Clears and rebuilds the money section. The account row views are created here before the
	 * last step, which writes the coin and bonus values into them.
	 */
	final void buildBottomSection() {
		moneySection.removeAllViews();
		buildMoneySection(false);
		// The amount input row appears only in the detailed interface for a channel that allows
		// editing; its unit label comes from the selected category.
		if (rechargeInterfaceType == 2 && currentChannel.isAllowEdit()) {
			// 渠道允许输入时，显示金额输入行
			editRow = new LinearLayout(this);
			editRow.setOrientation(LinearLayout.HORIZONTAL);
			editRow.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dipDimensionInteger(31.5f));
			lp.bottomMargin = Utils.dipDimensionInteger(14f);
			lp.leftMargin = Utils.dipDimensionInteger(14.5f);
			moneySection.addView(editRow, lp);

			TextView label = new TextView(this);
			setStyledTextRes(label, R.string.i91pay_input_money_title, R.color.black, 12.5f);
			editRow.addView(label);

			moneyEdit = new EditText(this);
			moneyEdit.setSingleLine();
			moneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			moneyEdit.setGravity(Gravity.CENTER);
			int padding = Utils.dipDimensionInteger(0.5f);
			moneyEdit.setPadding(padding, padding, padding, padding);
			moneyEdit.setBackgroundResource(R.drawable.bg_edit_input);
			LinearLayout.LayoutParams editLp = new LinearLayout.LayoutParams(Utils.dipDimensionInteger(90.5f), LayoutParams.MATCH_PARENT);
			editLp.rightMargin = editLp.leftMargin = Utils.dipDimensionInteger(6.5f);
			editRow.addView(moneyEdit, editLp);

			TextView unitLabel = new TextView(this);
			setStyledText(unitLabel, categories.get(categoryIndex).unit, R.color.black, 12.5f);
			editRow.addView(unitLabel);
		}

		// 返回链接
		returnLink = new TextView(this);
		// The link text depends on the interface, and PayModeToggleListener switches between the
		// quick and detailed interfaces.
		if (rechargeInterfaceType == 1) {
			returnLink.setText(R.string.check_more_recharge_channels);
		} else {
			returnLink.setText(R.string.return_to_quick_recharge);
		}
		returnLink.setTextColor(getResources().getColor(R.color.main_theme_color));
		returnLink.setTextSize(13.5f);
		returnLink.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams linkLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linkLp.rightMargin = Utils.dipDimensionInteger(14.5f);
		linkLp.bottomMargin = Utils.dipDimensionInteger(15.5f);
		moneySection.addView(returnLink, linkLp);

		returnLink.setOnClickListener(new PayModeToggleListener(this));

		// 分隔线
		View dLine = new View(this);
		dLine.setBackgroundColor(getResources().getColor(R.color.common_div_line));
		LinearLayout.LayoutParams dLineLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dipDimensionInteger(0.5f));
		dLineLp.leftMargin = dLineLp.rightMargin = Utils.dipDimensionInteger(14.5f);
		moneySection.addView(dLine, dLineLp);

		// 到账行
		LinearLayout accountRow = new LinearLayout(this);
		accountRow.setOrientation(LinearLayout.HORIZONTAL);
		accountRow.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams arLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dipDimensionInteger(58.5f));
		arLp.rightMargin = arLp.leftMargin = Utils.dipDimensionInteger(14.5f);
		moneySection.addView(accountRow, arLp);

		// 到账行：标题
		TextView accountBalanceTitle = new TextView(this);
		accountBalanceTitle.setGravity(Gravity.LEFT);
		accountBalanceTitle.setText(R.string.recharge_to_account);
		accountBalanceTitle.setTextColor(getResources().getColor(R.color.black));
		accountBalanceTitle.setTextSize(13.5f);
		accountRow.addView(accountBalanceTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		// 到账行：游戏币数
		accountBalanceText = new TextView(this);
		setStyledText(accountBalanceText, "", R.color.yellow_e8b979, 24f);
		accountRow.addView(accountBalanceText);

		// 到账行：游戏币、赠送图标
		TextView coinLabel = new TextView(this);
		setStyledTextRes(coinLabel, R.string.label_coin, R.color.black, 13.5f);
		accountRow.addView(coinLabel);
		sendIcon = new ImageView(this);
		sendIcon.setImageResource(R.drawable.icon_recharge_send);
		LinearLayout.LayoutParams sendLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sendLp.leftMargin = sendLp.rightMargin = Utils.dipDimensionInteger(6f);
		accountRow.addView(sendIcon, sendLp);

		// 到账行：赠送数、充值券
		bonusText = new TextView(this);
		setStyledText(bonusText, "", R.color.yellow_e8b979, 24f);
		accountRow.addView(bonusText);
		couponLabel = new TextView(this);
		setStyledTextRes(couponLabel, R.string.label_coupon, R.color.black, 13.5f);
		accountRow.addView(couponLabel);

		// 充值按钮
		confirmButton = new TextView(this);
		setStyledTextRes(confirmButton, R.string.confirm_recharge, R.color.common_white, 16.5f);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setBackgroundResource(R.drawable.orange_btn_rect_radius_selector);
		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,Utils.dipDimensionInteger(37.5f));
		buttonLp.leftMargin = buttonLp.rightMargin = Utils.dipDimensionInteger(14.5f);
		moneySection.addView(confirmButton, buttonLp);
		confirmButton.setOnClickListener(new PayButtonClickListener(this));

		// The watcher is attached before the initial amount is set, so setting the default text
		// also reaches PayAmountTextWatcher.
		if (rechargeInterfaceType == 2 && currentChannel.isAllowEdit()) {
			// 渠道允许输入时，监听输入变化
			moneyEdit.addTextChangedListener(new PayAmountTextWatcher(this));

			String initAmount = PayConfigParser.getInstance().getInitialSelectedMoney();
			// 自定义输入框初始化默认值
			setStyledText(moneyEdit, initAmount, R.color.black, 16f);
		}

		// The account row is filled from the typed amount for editable channels, from defaultMoney
		// "20" when no tile is saved, or else from the saved tile's limit.
		if (rechargeInterfaceType != 1 && currentChannel.isAllowEdit()) {
			// 渠道能被输入的情况下，需根据已输入的值折合赠送等
			selectAmountByValue(currentChannel, customMoney);
		} else if (getSelectedIndex(categoryIndex) == -1) {
			// 在没有指定金额的情况下，在渠道中查找默认值，找到则默认选中，找不到则按默认值折算
			selectAmountByValue(currentChannel, defaultMoney);
		} else {
			updateAmountDetail(currentChannel, currentChannel.amountLimits.get(getSelectedIndex(categoryIndex)));
		}
	
	
	
	}
	/**
	 * A null view is ignored and a text size of 0 keeps the current size.
	 */
	private void setStyledText(TextView textView, String value, int colorId, float textSize) {
		if (textView != null) {
			textView.setText(value);
			textView.setTextColor(getResources().getColor(colorId));
			if (textSize != 0) {
				textView.setTextSize(textSize);
			}
		}
	}

	private void setStyledTextRes(TextView textView, int textId, int colorId, float textSize) {
		setStyledText(textView, getResources().getString(textId), colorId, textSize);
	}

	@Override
	protected void onRestart() {
		// onRestart runs before onResume on a return, so the flag is already false when onResume
		// checks it.
		firstLaunch = false;
		super.onRestart();
	}
}
