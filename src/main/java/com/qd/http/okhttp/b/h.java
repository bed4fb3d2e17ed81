package com.qd.http.okhttp.b;

import com.qd.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 回调的结果是响应的文本
 */
public abstract class h extends Callback<Object> {

	@Override
	public Object parseNetworkResponse(Response response, int id) throws Exception {
		return response.body().string();
	}
}
