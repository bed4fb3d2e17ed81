/*
 * Loads the payment configuration JSON into in-memory maps and answers payment-screen queries from
 * them. The JSON comes Base64-decoded from the server string or is read from payconfig.json, and
 * holds categories, channels, amount limits, per-app version flows and tip texts. Call
 * parseConfigJson before the getters; until then most getters return fallbacks such as an empty
 * list, 1, "" or Double.MAX_VALUE. A version flow is a comma-separated list of category keys
 * picked by this app's package name and version code: getValidateCategories turns it into an
 * ordered list of categories, and getTip looks up a tip by its last entry. The last chosen
 * category and amount are kept through Utils string storage, a preference listener flags changes
 * to the category, and requestConfig stores a dynamic key in LocalKey.
 */
package com.elvedor.android.protocol.pay;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.app.coolreader.R;
import com.elvedor.android.encrypt.Base64;
import com.elvedor.android.protocol.base.ResponseHandler;
import com.elvedor.android.protocol.login.LoginRequestManager;
import com.elvedor.android.protocol.login.LoginResponseManager;
import com.elvedor.android.protocol.pay.configs.AmountLimit;
import com.elvedor.android.protocol.pay.configs.Category;
import com.elvedor.android.protocol.pay.configs.Channel;
import com.elvedor.android.protocol.pay.configs.Merchandise;
import com.elvedor.android.protocol.pay.configs.PayAmount;
import com.elvedor.android.protocol.pay.configs.TMobile;
import com.elvedor.android.protocol.pay.configs.VersionPayConfigFlow;
import com.elvedor.android.util.ContextUtil;
import com.elvedor.android.util.Deviceinfo;
import com.elvedor.android.util.Utils;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.AppConstants;
import com.qd.smreader.common.config.AppConfig;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreaderlib.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayConfigParser {
    /** pay config file name **/
    public static final String CONFIG_ASSET_CACHE = "payconfig.json";
    /** payId of the Alipay and the telecom phone-bill channels */
    public static final int ALIPAYMOBILEPAYID = 301;
    public static final int TELECOMMOBILEPAYID = 503;

    /**
     * Section keys inside Configs, matched case-sensitively with equals; the contents of most
     * sections are lowercased before they are mapped onto objects.
     */
    private static final String KEY_Configs = "Configs";
    private static final String KEY_CommonConfig = "CommonConfig";
    private static final String KEY_Tip = "Tip";
    private static final String KEY_AppList_Android = "AppList_Android";
    private static final String KEY_Merchandise = "Merchandise";
    private static final String KEY_TMobile = "TMobile";

    /**
     * Process-wide instance created by getInstance; all parsed state below lives in it.
     */
    private static PayConfigParser mInstance;
    /**
     * Maps a package name, or a default_* fallback key, to its version flows, kept sorted by
     * ascending numeric version code; a new map replaces the old one each time an AppList_Android
     * section is parsed.
     */
    private Map<String, List<VersionPayConfigFlow>> configFlowMap;
    private PayAmount mPayAmount;
    private Merchandise mMerchandise;
    /**
     * Category per ChannelList key; created on first use and never cleared, so a later parse adds
     * or replaces entries but keeps the others.
     */
    private Map<String, Category> mCategoryMap;
    /**
     * Channel stored under "ChannelListKey,channelType"; lookups by
     * getChannelByCategoryCodeAndPayType pass the category code, so they hit only when that code
     * equals the ChannelList key.
     */
    private Map<String, Channel> mChannelMap;
    private TMobile mTMobile;
    /**
     * Tip texts keyed by channel type, kept with their original case, unlike the other sections.
     */
    private JSONObject mTipObj;
    private boolean mParseFinished;
    private String packageName;
    /**
     * Decimal string of this app's version code, compared as text with the JSON version keys;
     * stays null if the package lookup fails.
     */
    private String versionCode;
    private ResponseHandler.OnGetDynamicKeyListener mOnGetDynamicKeyListener;
    /**
     * Filled by the listener set in requestConfig; empty until a key arrives.
     */
    public String LocalKey = "";

    private PayConfigParser() {
        // mListener is already assigned here, because field initializers run before the
        // constructor body even when declared further down.
        SharedPrefsHelper.addChangeListener(getClass().getName(), mListener);

        packageName = ApplicationInit.appContext.getPackageName();
        PackageInfo packageInfo;
        try {
            packageInfo =
                    ApplicationInit.appContext.getPackageManager().
                            getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked lazy creation; the first call needs ApplicationInit.appContext, because the
     * constructor reads the package name and version from it.
     */
    public static PayConfigParser getInstance() {
        if (mInstance == null) {
            synchronized (PayConfigParser.class) {
                if (mInstance == null) {
                    mInstance = new PayConfigParser();
                }
            }
        }
        return mInstance;
    }

    public boolean parseConfigJson(String payConfig) {
        try {
            // A non-empty argument is taken as Base64 text; null or empty falls back to
            // payconfig.json read through CommonUtils.readTextFile.
            if (!TextUtils.isEmpty(payConfig)) {
                payConfig = new String(Base64.decode(payConfig));
            } else {
                payConfig = CommonUtils.readTextFile(ApplicationInit
                        .appContext, CONFIG_ASSET_CACHE);
            }

            JSONObject jsonObj = new JSONObject(payConfig);
            // getJSONObject throws when Configs is missing, and the catch below rethrows that
            // exception.
            JSONObject json = jsonObj.getJSONObject(KEY_Configs);
            Iterator<String> sKey = json.keys();
            JSONObject subJson = null;

            // Each key is tested on its own and unknown keys are ignored; on a repeated parse,
            // only the sections present overwrite their fields.
            while (sKey.hasNext()) {
                String key = sKey.next();

                if (key.equals(KEY_CommonConfig)) {
                    subJson = json.getJSONObject(key);
                    parseCommonConfig(subJson);
                }

                if (key.equals(KEY_Merchandise)) {
                    subJson = json.getJSONObject(key);
                    parseMerchandise(subJson);
                }

                if (key.equals(KEY_TMobile)) {
                    subJson = json.getJSONObject(key);
                    // The whole serialized section is lowercased, values included, so the
                    // phone-number patterns later used by getSimOperatorByNumber are lowercase
                    // too.
                    mTMobile = (TMobile) CommonUtils.parseObject
                            (TMobile.class, new JSONObject(subJson
                                    .toString().toLowerCase()), false);
                }

                if (key.equals(KEY_Tip)) {
                    subJson = json.getJSONObject(key);
                    mTipObj = subJson;
                }
            }
            // Set only after every section parsed; any failure skips it and rethrows the original
            // exception, so this method returns true or throws, never false.
            mParseFinished = true;
            return true;
        } catch (Exception e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * 解析 CommonConfig 节点
     */
    private void parseCommonConfig(JSONObject json) {
        JSONObject subJson;
        try {

            Iterator<String> sKey = json.keys();

            while (sKey.hasNext()) {
                String key = sKey.next();

                if (key.equals("Payment")) {
                    subJson = json.getJSONObject(key);
                    mPayAmount = (PayAmount) CommonUtils.parseObject(PayAmount.class,
                            new JSONObject(subJson.toString().toLowerCase()),
                            false);
                }

                if (key.equals(KEY_AppList_Android)) {
                    // Replaces any map from an earlier parse, so packages missing from the new
                    // section are dropped.
                    configFlowMap = new HashMap<String, List<VersionPayConfigFlow>>();

                    subJson = json.getJSONObject(key);
                    Iterator<String> keys = subJson.keys();
                    while (keys.hasNext()) {
                        String packageKey = keys.next();

                        JSONObject versionFlowsJson = subJson.getJSONObject(packageKey);
                        List<VersionPayConfigFlow> configFlows = new ArrayList<VersionPayConfigFlow>();
                        Iterator<String> versionKeys = versionFlowsJson.keys();

                        // The list is put into the map first and then filled in place.
                        configFlowMap.put(packageKey, configFlows);
                        while (versionKeys.hasNext()) {
                            String versionKey = versionKeys.next();

                            VersionPayConfigFlow flow
                                    = new VersionPayConfigFlow();
                            flow.versionCode = versionKey;
                            flow.configFlow = versionFlowsJson.getString(versionKey);
                            // Insertion sort by numeric version: the new flow goes before the
                            // first listed version that is larger. For the list [10, 30], a new 20
                            // stops at index 1 and gives [10, 20, 30]; a new 40 finds no larger
                            // version and is appended.
                            if (configFlows.size() == 0) {
                                configFlows.add(flow);
                            } else {
                                int index = -1;
                                boolean isDone = false;
                                for (VersionPayConfigFlow versionPayConfigFlow : configFlows) {
                                    index++;
                                    // A version key that is not an integer makes parseInt throw
                                    // NumberFormatException, which aborts the whole parse through
                                    // the catch below.
                                    int listedVersion = Integer.parseInt
                                            (versionPayConfigFlow.versionCode);
                                    int newVersion = Integer.parseInt
                                            (versionKey); //新获取的版本
                                    // A strict comparison, so a new flow with a version equal to a
                                    // listed one is placed after it.
                                    if (listedVersion > newVersion) {
                                        isDone = true;
                                        break;
                                    }
                                }
                                // 没有更大的版本时追加到末尾
                                if (!isDone) {
                                    index = configFlows.size();
                                }
                                configFlows.add(index, flow);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * 解析 Merchandise 节点
     */
    private void parseMerchandise(JSONObject json) {
        try {
            mMerchandise = (Merchandise) CommonUtils.parseObject(
                    Merchandise.class,
                    new JSONObject(json.toString().toLowerCase()),
                    false);

            // Without ChannelList only the Merchandise defaults (name, rate and unit) are set.
            if (!json.has("ChannelList")) {
                return;
            }
            JSONObject channelListJson = json.getJSONObject("ChannelList");
            Iterator<String> sKey = channelListJson.keys();

            while (sKey.hasNext()) {
                String key = sKey.next();
                if (mCategoryMap == null) {
                    mCategoryMap = new HashMap<String, Category>();
                }

                Category category = new Category();
                // The category is registered before it is filled; if fillObject or the code parse
                // below throws, the map keeps a partly filled entry.
                mCategoryMap.put(key, category);

                JSONObject subJson = channelListJson.getJSONObject(key);
                CommonUtils.fillObject(category,
                        new JSONObject(subJson.toString().toLowerCase()),
                        false, true);
                // Requires category.code to be numeric, because setPayChannelResIdByCode parses it
                // as an int.
                setPayChannelResIdByCode(category);

                if (subJson.has("Channel")) {
                    if (mChannelMap == null) {
                        mChannelMap = new HashMap<String, Channel>();
                    }

                    List<String> channelTypes = new ArrayList<String>();
                    // Channel types are kept in the JSON key order; getSellphonePayChannel scans
                    // them in this order.
                    category.channelTypes = channelTypes;

                    JSONObject channelJson = subJson.getJSONObject("Channel");
                    Iterator<String> channelKeys = channelJson.keys();

                    while (channelKeys.hasNext()) {
                        String channelType = channelKeys.next();
                        channelTypes.add(channelType);
                        JSONObject channelSubJson =
                                channelJson.getJSONObject(channelType);

                        Channel channel = new Channel();
                        // Links the channel back to the code of the category that owns it.
                        channel.dependency = category.code;
                        mChannelMap.put(key + "," + channelType, channel);
                        CommonUtils.fillObject(channel,
                                new JSONObject(
                                        channelSubJson.toString().toLowerCase()),
                                false, true);

                        // 解析AmountLimit
                        if (channelSubJson.has("AmountLimit")) {
                            List<AmountLimit> amountLimits =
                                    new ArrayList<AmountLimit>();
                            channel.amountLimits = amountLimits;

                            JSONArray amountLimitJsonArray =
                                    channelSubJson.getJSONArray("AmountLimit");

                            // Limits keep the order of the JSON array.
                            for (int i = 0; i < amountLimitJsonArray.length();
                                 ++i) {
                                JSONObject amountLimitJson =
                                        amountLimitJsonArray.getJSONObject(i);

                                AmountLimit amountLimit = (AmountLimit) CommonUtils.fillObject(
                                        new AmountLimit(), new JSONObject(
                                                amountLimitJson.toString()
                                                        .toLowerCase()),
                                        false, true);
                                amountLimits.add(amountLimit);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Uses the flow for this app's package and version; returns "" when there is no flow or no tip
     * for it.
     */
    public String getTip() {
        VersionPayConfigFlow configFlow = getConfigFlow(packageName, versionCode);

        return getTipFromConfigFlow(configFlow);
    }

    /**
     * Falls back from an unknown package by SMMainStyle: "2" picks default_majia, "4" or "5" picks
     * default_lite, and anything else picks default.
     */
    private VersionPayConfigFlow getConfigFlow(String key, String versionCode) {
        List<VersionPayConfigFlow> configFlows;

        if (configFlowMap != null) {
            if (!configFlowMap.containsKey(key)) {
                String mainStyle =
                        AppConfig.getInstance().getValue("SMMainStyle");
                if (mainStyle.equals("2")) {
                    key = "default_majia";
                } else if (mainStyle.equals("4") || mainStyle.equals("5")) {
                    key = "default_lite";
                } else {
                    key = "default";
                }
            }

            configFlows = configFlowMap.get(key);
            // Returns the flow whose version matches exactly; if none matches, index ends at the
            // last element, which is the highest version. For versions [10, 20, 30], asking for
            // "25" returns the flow for 30.
            if (configFlows.size() > 0) {
                int index = -1;
                for (VersionPayConfigFlow flow : configFlows) {
                    index++;
                    if (flow.versionCode.equals(versionCode)) {
                        break;
                    }
                }

                return configFlows.get(index);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The tip is keyed by the last category in the flow; for the flow "3,15,5" the tip for "5" is
     * returned.
     */
    private String getTipFromConfigFlow(VersionPayConfigFlow configFlow) {
        if (configFlow != null && !TextUtils.isEmpty(configFlow.configFlow)) {
            String flows[] = configFlow.configFlow.split(",");
            if (flows != null && flows.length > 0) {
                String channelType = flows[flows.length - 1];

                try {
                    // A missing tip key throws JSONException, which is printed and falls through
                    // to "".
                    return mTipObj.getString(channelType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 获取指定配置的flow，包括充值卡，支付宝充值，QQ钱包等
     */
    public List<Category> getValidateCategories() {
        List<Category> resultCategories = new ArrayList<Category>();

        // 获取上次充值的充值方式
        String lastCategory = Utils.getStringValue(LAST_PAY_CATEGORY);

        String configFlow;
        String flows[];
        VersionPayConfigFlow versionPayConfigFlow =
                getConfigFlow(packageName, versionCode);
        if (versionPayConfigFlow != null) {
            configFlow = versionPayConfigFlow.configFlow;
        } else {
            configFlow = "";
        }

        // An array holding only -1 is treated below as a device without a SIM.
        int operators[] = Deviceinfo.getSimOperators();

        if (!TextUtils.isEmpty(configFlow)) {
            flows = configFlow.split(",");
            if (flows != null && flows.length > 0) {

                for (String flow : flows) {
                    Category category = mCategoryMap.get(flow);
                    if (category == null) {
                        // 配置错误
                        continue;
                    }
                    // Codes 15, 11 or 17, and 98 are kept only when the app package checked for
                    // that code is installed.
                    if (category.code.equals("15") && !Utils.isApkInstalled
                            (ApplicationInit.appContext, "com.tencent.mobileqq")) {
                        // 跳过qq, 因为本地没有安装
                        continue;
                    } else if ((category.code.equals("11") || category.code.equals("17")) &&
                            !Utils.isApkInstalled
                                    (ApplicationInit.appContext, "com.tencent.mm")) {
                        // 跳过微信, 因为本地没有安装
                        continue;
                    } else if ((category.code.equals("98")) && !Utils.isApkInstalled
                            (ApplicationInit.appContext, "com.android.vending")) {
                        // 跳过googlepay, 因为本地没有安装
                        continue;
                    } else if (category.code.equals("5")
                            && (operators.length == 1 && operators[0] == -1)) {
                        // 跳过手机充值, 因为本地没有sim卡
                        continue;
                    } else {
                        // lastCategory is compared with category.code, not with the flow key. For
                        // the flow "3,15,5" with last category "5" and every category kept, the
                        // result is [5, 3, 15].
                        if (category.code.equals(lastCategory)) {
                            resultCategories.add(0, category);
                        } else {
                            resultCategories.add(category);
                        }
                    }
                }
            }
        }
        return resultCategories;
    }

    /**
     * 根据支付方式编码设置图标
     */
    private void setPayChannelResIdByCode(Category category) {
        switch (Integer.parseInt(category.code)) {
            case 5:
                category.res = R.drawable.pay_item_icon_big_phone;
                break;
            case 6:
                category.res = R.drawable.pay_item_icon_big_bank;
                break;
            case 12:
                category.res = R.drawable.pay_item_icon_big_bestpay;
                break;
            case 3: // 支付宝
                category.res = R.drawable.pay_item_icon_big_alipay;
                break;
            case 15: // QQ钱包
                category.res = R.drawable.pay_item_icon_big_qq;
                break;
            case 16: // 支付宝
                category.res = R.drawable.pay_item_icon_big_alipay;
                break;
            case 11: // 微信
            case 17: // 微信
                category.res = R.drawable.pay_item_icon_big_wechat;
                break;
            case 98:// google play
                break;
            default:
                break;
        }
    }

    /**
     * Uses the channel's own rate, then the merchandise defaultRate, and 1 only when no channel
     * map was parsed at all; the rate strings must be integers.
     */
    public int getRateOfChannel(String channelKey) {
        if (mChannelMap != null) {
            Channel channel = mChannelMap.get(channelKey);
            if (channel != null
                    && !TextUtils.isEmpty(channel.rate)) {
                return Integer.parseInt(channel.rate);
            }

            if (mMerchandise != null) {
                return Integer.parseInt(mMerchandise.defaultRate);
            }
        }
        return 1;
    }

    /**
     * Same fallback order as getRateOfChannel: channel unit, merchandise default unit, then "".
     */
    public String getUnitOfChannel(String channelKey) {
        if (mChannelMap != null) {
            Channel channel = mChannelMap.get(channelKey);
            if (channel != null
                    && !TextUtils.isEmpty(channel.unit)) {
                return channel.unit;
            }

            if (mMerchandise != null) {
                return mMerchandise.defaultUnit;
            }
        }
        return "";
    }

    /**
     * Falls back to the label_coin string resource when no Merchandise section was parsed.
     */
    public String getMerchandiseName() {
        if (mMerchandise != null) {
            return mMerchandise.name;
        } else {
            return DisplayUtil.getContext().getResources().getString(R.string.label_coin);
        }
    }

    public Channel getChannelByCategoryCodeAndPayType(String categoryCode,
                                                      String payType) {
        if (mChannelMap != null) {
            return mChannelMap.get(categoryCode + "," + payType);
        }
        return null;
    }

    /**
     * Without a Payment section the upper limit is effectively unbounded.
     */
    public double getMaxAmountLimit() {
        if (mPayAmount != null) {
            return Double.parseDouble(mPayAmount.maxAmount);
        } else {
            return Double.MAX_VALUE;
        }
    }

    /**
     * Without a Payment section the lower limit is 1.0.
     */
    public double getMinAmountLimit() {
        if (mPayAmount != null) {
            return Double.parseDouble(mPayAmount.miniAmount);
        } else {
            return 1.0;
        }
    }

    /**
     * The patterns are tried in order and the first full match wins, since String.matches must
     * match the whole number; a number that matches none, or an empty number, gives -1.
     */
    public int getSimOperatorByNumber(String phoneNumber) {
        if (mTMobile != null && !TextUtils.isEmpty(phoneNumber)) {
            if (!TextUtils.isEmpty(mTMobile.chinaMobile) && phoneNumber.matches(mTMobile.chinaMobile)) {
                return 46000;
            }

            if (!TextUtils.isEmpty(mTMobile.uniCom) && phoneNumber.matches(mTMobile.uniCom)) {
                return 46001;
            }

            if (!TextUtils.isEmpty(mTMobile.telCom) && phoneNumber.matches(mTMobile.telCom)) {
                return 46003;
            }
        }

        return -1;
    }

    /**
     * Operator codes not listed here keep the initial "移动支付" name. These names are compared with
     * channel names in getSellphonePayChannel.
     */
    public String getOperatorNameByType(int operator) {
        String operatorName = "移动支付";
        switch (operator) {
            case -1:
                operatorName = "未知";
                break;
            case 46003:
                operatorName = "电信支付";
                break;
            case 46001:
                operatorName = "联通支付";
                break;
            case 46000:
            case 46002:
                operatorName = "移动支付";
                break;
            default:
                break;
        }
        return operatorName;
    }

    /**
     * Phone recharge is looked up under the ChannelList key "5".
     */
    public Category getSellphoneRechargeCategory() {
        if (mCategoryMap != null) {
            return mCategoryMap.get("5");
        } else {
            return null;
        }
    }

    /**
     * Maps the number to an operator name, then returns the first channel of category "5" whose
     * name equals that name, or null.
     */
    public Channel getSellphonePayChannel(String phoneNumber) {
        String operatorsName = getOperatorNameByType
                (getSimOperatorByNumber(phoneNumber));
        Category category = getSellphoneRechargeCategory();

        if (category != null && category.channelTypes != null) {
            for (String channelType : category.channelTypes) {
                Channel channel = getChannelByCategoryCodeAndPayType
                        (category.code, channelType);
                if (channel.name.equals(operatorsName)) {
                    return channel;
                }
            }
        }

        return null;
    }

    public boolean isParseFinished() {
        return mParseFinished;
    }

    /**
     * The listener is attached before the request is sent, so the dynamic key in the response is
     * stored in LocalKey.
     */
    public void requestConfig() {
        // 获取保存的配置文件相关信息
        String version = AppConfig.getInstance().getValue("SMParserVer");
        mOnGetDynamicKeyListener = new ResponseHandler.OnGetDynamicKeyListener() {
            @Override
            public void onGetDynamicKey(String dynamicKey) {
                LocalKey = dynamicKey;
            }
        };
        LoginResponseManager.getInstance()
                .getResponseHandler().setOnGetDynamicKeyListener(mOnGetDynamicKeyListener);
        LoginRequestManager.getInstance().requestGetDynamicKey(
                AppConstants.appId,
                AppConstants.appKey,
                version,
                AppConstants.clientVersion + "",
                ApplicationInit.channel,
                DisplayUtil.getDeviceInfo());
    }

    /**
     * Storage keys used through Utils for the last payment choice and amount.
     */
    private static final String LAST_PAY_CATEGORY = "lastpaycategory";
    private static final String LAST_PAY_MONEY = "lastpaymoney";

    /**
     * 设置上次支付的方式
     */
    public void setLastPayCategory(String category) {
        Utils.setStringValue(LAST_PAY_CATEGORY, category);
    }

    public String getLastPayCategory() {
        return Utils.getStringValue(LAST_PAY_CATEGORY);
    }

    /**
     * Saves the amount and category of a payment request so the next screen can preselect them.
     */
    public void afterDoRequest(String category, String money) {
        Utils.setStringValue(LAST_PAY_MONEY, money);

        PayConfigParser.getInstance().setLastPayCategory(category);
    }

    private void storeSelectedMoney(String money, String name) {
        Utils.setStringValue(LAST_PAY_MONEY, money);
    }

    /**
     * Defaults to "20" when no amount was saved or the saved value is empty.
     */
    public String getInitialSelectedMoney() {
        String money = Utils.getStringValue(LAST_PAY_MONEY);
        if (money == null || TextUtils.equals(money, "")) {
            money = "20";
        }
        return money;
    }

    /**
     * 检查配置文件是否存在
     */
    public boolean isConfigFileExist() {
        // Checks for payconfig.json directly inside the app's files directory; false when that
        // directory is null.
        boolean exist = false;
        //获得FILES文件
        File file = ContextUtil.getContext().getFilesDir();
        String path = null;
        File data = null;
        if (file != null) {
            path = file.getAbsolutePath();
            //获取文件名
            String targetName = path + "/" + CONFIG_ASSET_CACHE;
            data = new File(targetName);
        }
        if (data != null && data.exists()) {
            exist = true;
        }
        return exist;
    }


    public String getConfigBase64Content() {
        String configContent = CommonUtils.readTextFile(ApplicationInit.appContext,
                PayConfigParser.CONFIG_ASSET_CACHE);
        if (configContent == null) {
            // When the file cannot be read, the fixed text "xx-xx" is returned instead of null.
            configContent = "xx-xx";
        }

        return configContent;
    }

    /**
     * Set by mListener and stays true until setLastPayCategoryChanged(false) clears it.
     */
    boolean lastPayCategoryChanged;

    private SharedPrefsHelper.PrefChangeListener mListener = new SharedPrefsHelper.PrefChangeListener() {
        @Override
        public void onSharePrefValueChanged(String prefFileName, String key, Object newValue, Object oldValue, boolean hadKey) {
            // Reacts only to a change of LAST_PAY_CATEGORY in the "91PayConfig" preference file,
            // and only when the value really differs from the old one.
            if (prefFileName.equals("91PayConfig")) {
                if (key.equals(PayConfigParser.LAST_PAY_CATEGORY)) {
                    if (!newValue.equals(oldValue)) {
                        lastPayCategoryChanged = true;
                    }
                }
            }
        }
    };

    public boolean isLastPayCategoryChanged() {
        return lastPayCategoryChanged;
    }

    public void setLastPayCategoryChanged(boolean lastPayCategoryChanged) {
        this.lastPayCategoryChanged = lastPayCategoryChanged;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
