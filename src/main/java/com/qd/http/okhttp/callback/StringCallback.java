/*
 * Returns the full response body decoded as text, which RequestCall passes on to onResponse.
 */
package com.qd.http.okhttp.callback;

import okhttp3.Response;

/**
 * 回调的结果是响应的文本
 */
public abstract class StringCallback extends Callback<Object> {

	@Override
	public Object parseNetworkResponse(Response response, int id) throws Exception {
		return response.body().string();
	}
}
