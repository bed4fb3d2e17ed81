/*
 * Opens the payment activity and posts payment protocol requests. createOrder copies a
 * RequestContent into intent extras for WXPayEntryActivity and also into the shared order info
 * held by PayOrderInfoManager. The request methods serialize a request with GetPostData and post
 * it form-encoded to PayConst.URL_COMMON_REQUEST. The results arrive later in
 * PayRequestResponseCallback, which hands them, tagged with an action id, to LoginResponseManager;
 * callers get them there, not from these methods.
 */
package com.elvedor.android.protocol.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvedor.android.app.PayOrderInfoManager;
import com.elvedor.android.app.i91PayOrderInfo;
import com.elvedor.android.open.i91pay;
import com.elvedor.android.protocol.base.BaseRequestInfo;
import com.elvedor.android.protocol.base.PayConst;
import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.smreader.wxapi.WXPayEntryActivity;

import okhttp3.Call;

public class PayRequestManager {

    /**
     * Created lazily on first getInstance call, without locking.
     */
    private static PayRequestManager instance = null;

    public static PayRequestManager getInstance() {
        if (instance == null)
            instance = new PayRequestManager();
        return instance;
    }

    // 调用SDK 下单接口
    public int createOrder(RequestContent requestInfo, Context context,
                           boolean needQuit) {

        Intent intent = new Intent(context, WXPayEntryActivity.class);

        intent.putExtra("recharge_direct", requestInfo.rechargeDirect);
        intent.putExtra("recharge_direct_money", requestInfo.rechargeMoney);
        intent.putExtra("reacharge_direct_coin", requestInfo.rechargeCoin);
        intent.putExtra("recharge_interface_type",
                requestInfo.rechargeInterfaceType);
        intent.putExtra("payCode", requestInfo.PayCode);
        intent.putExtra("payType", requestInfo.PayType);
        intent.putExtra("userid", String.valueOf(requestInfo.UserID));
        intent.putExtra("userName", String.valueOf(requestInfo.UserName));
        intent.putExtra("payordernumber", requestInfo.CooperatorOrderSerial);
        intent.putExtra("paymerchandiseid", requestInfo.MerchandiseID);
        intent.putExtra("paymoney", requestInfo.OrderMoney);
        intent.putExtra("paymerchandise", requestInfo.MerchandiseName);
        intent.putExtra("rechargeTip", requestInfo.rechargeTip);
        // Mutates the object held by the manager, so later readers of it see this order's user,
        // token and merchandise.
        i91PayOrderInfo orderInfo = PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo();
        orderInfo.MerchandiseID = requestInfo.MerchandiseID;
        orderInfo.MerchandiseName = requestInfo.MerchandiseName;
        orderInfo.UserName = requestInfo.UserName;
        orderInfo.UserID = requestInfo.UserID;
        orderInfo.LoginToken = requestInfo.LoginToken;
        // The extra is added only when true; if it is missing, the receiving side sees whatever
        // default it reads.
        if (needQuit) {
            intent.putExtra("needQuitOrNot", needQuit);
        }

        // From an Activity the result returns under REQUEST_CODE_CREATEORDER; other contexts start
        // the screen without a result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent,
                    i91pay.REQUEST_CODE_CREATEORDER);
        } else {
            context.startActivity(intent);
        }

        // Always returns 1; the order outcome is delivered to the activity, not here.
        return 1;

    }

    /**
     * Responses are tagged with the fixed action id 120006 instead of the request's own action id.
     */
    public void requestCreateOrder(OrderCreateRequestInfo request) {

        final byte[] postData = request.GetPostData();
        OkHttpRequestBuilder.postBytes().content(postData)
                .addHeader("CONTENT-TYPE", "application/x-www-form-urlencoded")
                .url(PayConst.URL_COMMON_REQUEST).build().enqueue(new PayRequestResponseCallback(120006));

    }

    /**
     * 请求订单，失败时重新请求一次
     */
    public void requestCreateOrder(final OrderCreateRequestInfo request, Integer requestAction) {

        final byte[] postData = request.GetPostData();
        OkHttpRequestBuilder.postBytes().content(postData)
                .addHeader("CONTENT-TYPE", "application/x-www-form-urlencoded")
                .url(PayConst.URL_COMMON_REQUEST).build().enqueue(new PayRequestResponseCallback(request.getActionID()) {

            @Override
            public void onError(Call call, Exception exception, int id) {
                OkHttpRequestBuilder.postBytes().content(postData)
                        .addHeader("CONTENT-TYPE", "application/x-www-form-urlencoded")
                        .url(PayConst.URL_COMMON_REQUEST).build()
                        .enqueue(new PayRequestResponseCallback(request.getActionID()));
            }
        });
    }

    /**
     * Responses are tagged with the fixed action id 120007.
     */
    public void requestRechargeResult(RechargeRequestInfo rechargeRequestInfo,
                                      Context context) {

        final byte[] postData = rechargeRequestInfo.GetPostData();
        OkHttpRequestBuilder.postBytes().content(postData)
                .addHeader("CONTENT-TYPE", "application/x-www-form-urlencoded")
                .url(PayConst.URL_COMMON_REQUEST).build().enqueue(new PayRequestResponseCallback(120007));

    }

    /**
     * Generic path: posts any request and tags its response with the request's own action id.
     */
    public void requestByPostData(BaseRequestInfo request, Context context) {
        final byte[] postData = request.GetPostData();
        OkHttpRequestBuilder.postBytes().content(postData)
                .addHeader("CONTENT-TYPE", "application/x-www-form-urlencoded")
                .url(PayConst.URL_COMMON_REQUEST).build().enqueue(new PayRequestResponseCallback(request.getActionID()));
    }

    public void requestCheckChinaMobileVerifyCode(CheckChinaMobileVerifyCodeReuqestInfo request, Context context) {
        requestByPostData(request, context);
    }

}
