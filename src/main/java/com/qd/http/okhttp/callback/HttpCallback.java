/*
 * Returns the full response body as a byte array, which RequestCall passes on to onResponse.
 */
package com.qd.http.okhttp.callback;

import okhttp3.Response;

/**
 * 回调的结果是响应的字节
 */
public abstract class HttpCallback extends Callback<Object> {

	@Override
	public Object parseNetworkResponse(Response response, int id) throws Exception {
		return response.body().bytes();
	}
}
