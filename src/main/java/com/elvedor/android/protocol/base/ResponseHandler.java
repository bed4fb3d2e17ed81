/*
 * Holds one listener per pay-server action. LoginResponseManager.dispatch calls whichever listener
 * is set, and registering again replaces the previous one. Default methods let each listener
 * implement only the callback form it uses.
 */
package com.elvedor.android.protocol.base;

import com.elvedor.android.protocol.ProtocolData;

/**
 * The listeners of the pay server's answers, one slot each. The pay center takes an answer as an
 * Object, the phone-bill screen as a ResultEntity: each listener overrides the form it takes.
 */
public class ResponseHandler {
	public OnRechargeListener mOnRechargeListener;
	public OnCreateOrderListener mOnCreateOrderListener;
	public OnGetDynamicKeyListener mOnGetDynamicKeyListener;
	public OnTokenLoginListener mOnTokenLoginListener;

	public interface OnRechargeListener {
		default void OnRecharge(Object param) {
		}

		default void onResult(ProtocolData.ResultEntity entity) {
		}
	}

	public interface OnCreateOrderListener {
		default void OnCreateOrder(Object param) {
		}

		default void onResult(ProtocolData.ResultEntity entity) {
		}
	}

	public interface OnGetDynamicKeyListener {
		default void onGetDynamicKey(Object object) {
		}

		/**
		 * For a dynamic-key answer, dispatch calls the Object form first and then this one unless
		 * the answer failed. The String may be null when the server sent no new config.
		 */
		default void onGetDynamicKey(String dynamicKey) {
		}
	}

	public interface OnTokenLoginListener {
		/**
		 * The only listener without defaults; it gets null when the answer could not be read.
		 */
		void onTokenLogin(Object object);
	}

	public void setRechargeRegisterListener(OnRechargeListener listener) {
		mOnRechargeListener = listener;
	}

	public void setCreateOrderRegisterListener(OnCreateOrderListener listener) {
		mOnCreateOrderListener = listener;
	}

	public void setOnGetDynamicKeyListener(OnGetDynamicKeyListener listener) {
		mOnGetDynamicKeyListener = listener;
	}

	public void setOnTokenLoginListener(OnTokenLoginListener listener) {
		mOnTokenLoginListener = listener;
	}
}
