/*
 * Base of the request callbacks: RequestCall calls parseNetworkResponse first and then exactly one
 * of onResponse or onError with the same id.
 */
package com.qd.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse在后台线程，onResponse/onError在主线程
 */
public abstract class Callback<T> {

	public abstract T parseNetworkResponse(Response response, int id) throws Exception;

	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(T response, int id);
}
