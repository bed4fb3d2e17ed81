/*
 * Turns the whole response body into a ResponseData holding its bytes, which RequestCall then
 * passes to onResponse.
 */
package com.qd.http.okhttp.callback;

import com.nd.net.data.ResponseData;

import okhttp3.Response;

/**
 * 回调的结果是装着响应字节的ResponseData
 */
public abstract class DataCallback extends Callback<ResponseData> {

	@Override
	public ResponseData parseNetworkResponse(Response response, int id) throws Exception {
		return new ResponseData(response.body().bytes());
	}
}
