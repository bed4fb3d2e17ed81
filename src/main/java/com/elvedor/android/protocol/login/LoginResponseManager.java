/*
 * Process-wide dispatcher: processResponse may be called from any thread and posts to the main
 * looper. There, dispatch parses the answer body as UTF-8 JSON and calls the listener registered
 * for its action. Action 10000 goes to the dynamic-key listener, 120006 and 120007 to the order
 * and recharge listeners, and the token-login action to its own listener; any other action is
 * dropped. A transport error or an unreadable body reaches listeners as the code -1 or as a null
 * entity.
 */
package com.elvedor.android.protocol.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvedor.android.protocol.ProtocolData;
import com.elvedor.android.protocol.base.PostStruct;
import com.elvedor.android.protocol.base.ResponseHandler;
import com.qd.smreaderlib.util.CommonUtils;

import org.json.JSONObject;

/**
 * Hands each answer of the pay server to the listener of its action, on the UI thread.
 */
public class LoginResponseManager {
	private static LoginResponseManager mInstance;
	private final ResponseHandler mResponseHandler = new ResponseHandler();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized LoginResponseManager getInstance() {
		if (mInstance == null) {
			mInstance = new LoginResponseManager();
		}
		return mInstance;
	}

	public ResponseHandler getResponseHandler() {
		return mResponseHandler;
	}

	public void processResponse(final PostStruct struct) {
		// Posting keeps every listener call on the UI thread, so listeners may touch views.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dispatch(struct);
			}
		});
	}

	private void dispatch(PostStruct struct) {
		JSONObject json = null;
		if (struct.errorCode == 0 && struct.data != null && struct.data.data != null) {
			try {
				// Any parse failure leaves json null, which each branch below treats as a failed
				// answer.
				json = new JSONObject(new String(struct.data.data, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// -1 when the body could not be read, 0 when it could; only the dynamic-key branch can
		// pass 0 on, for a readable answer whose result is false.
		Integer error = Integer.valueOf(json == null ? -1 : 0);
		ResponseHandler handler = mResponseHandler;
		if (struct.action == 10000) {
			if (handler.mOnGetDynamicKeyListener != null) {
				Object value = error;
				// Example: {"result":true,"Config":""} passes null, while {"result":false} passes
				// the Integer 0.
				if (json != null && json.optBoolean("result")) {
					// an empty config means the local one is current
					value = TextUtils.isEmpty(json.optString("Config")) ? null : json.optString("Config");
				}
				handler.mOnGetDynamicKeyListener.onGetDynamicKey(value);
				// Only an Integer skips the String form, so a failed answer reaches
				// onGetDynamicKey(Object) alone, while null still reaches both forms.
				if (!(value instanceof Integer)) {
					handler.mOnGetDynamicKeyListener.onGetDynamicKey((String) value);
				}
			}
		} else if (struct.action == 120006 || struct.action == 120007) {
			ProtocolData.ResultEntity resultEntity = null;
			if (json != null) {
				resultEntity = new ProtocolData.ResultEntity();
				// Order and recharge answers are parsed into the same PayResultEntity type.
				resultEntity.PayResultEntity = (ProtocolData.PayResultEntity) CommonUtils.fillObject(new ProtocolData.PayResultEntity(), json, true, false);
			}
			// Object listeners get the entity or the Integer -1, and ResultEntity listeners get
			// the wrapper or null, so both forms see the same failure.
			Object param = resultEntity == null ? error : resultEntity.PayResultEntity;
			// Each action goes only to its own listener; with no listener registered, the parsed
			// answer is dropped.
			if (struct.action == 120006 && handler.mOnCreateOrderListener != null) {
				handler.mOnCreateOrderListener.OnCreateOrder(param);
				handler.mOnCreateOrderListener.onResult(resultEntity);
			} else if (struct.action == 120007 && handler.mOnRechargeListener != null) {
				handler.mOnRechargeListener.OnRecharge(param);
				handler.mOnRechargeListener.onResult(resultEntity);
			}
		} else if (struct.action == TokenLoginRequestInfo.ACTION_ID) {
			if (handler.mOnTokenLoginListener != null) {
				handler.mOnTokenLoginListener.onTokenLogin(json == null ? null
						: CommonUtils.fillObject(new ProtocolData.UserAccountEntity(), json, true, false));
			}
		}
	}
}
