/*
 * Wraps one OkHttp Call so it can run synchronously or be queued. For queued calls, OkHttp's
 * callback thread parses the response through the caller's Callback. The parsed result or any
 * failure is then handed to Platform to deliver. The response is closed as soon as parsing ends.
 */
package com.qd.http.okhttp;

import com.qd.http.okhttp.callback.Callback;
import com.qd.http.okhttp.util.Platform;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 一次请求：同步执行，或异步执行并在主线程回调
 */
public final class RequestCall {

	private final Call call;

	RequestCall(Call call) {
		this.call = call;
	}

	public Response execute() throws IOException {
		return call.execute();
	}

	public <T> void enqueue(final Callback<T> callback) {
		// The id given to every callback method from this call is always 0.
		final int id = 0;
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call c, IOException e) {
				sendFail(callback, e, id);
			}

			@Override
			public void onResponse(Call c, Response response) {
				try {
					// Any non-2xx status is reported through onError with the code in the message,
					// and parseNetworkResponse is skipped. For example, a 404 gives "request
					// failed, response's code is : 404".
					if (!response.isSuccessful()) {
						sendFail(callback, new IOException("request failed, response's code is : " + response.code()), id);
						return;
					}
					// Parsing runs on the OkHttp thread; an exception thrown here is caught below
					// and reported through onError instead of onResponse.
					final T result = callback.parseNetworkResponse(response, id);
					Platform.get().execute(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result, id);
						}
					});
				} catch (Exception e) {
					sendFail(callback, e, id);
				} finally {
					// Closes the response after parsing, so parseNetworkResponse must read the
					// whole body before returning; the result handed to onResponse cannot be a
					// live stream.
					response.close();
				}
			}
		});
	}

	/**
	 * Every failure path goes through here, so onError is always delivered through Platform, never
	 * on the network thread directly.
	 */
	private void sendFail(final Callback<?> callback, final Exception e, final int id) {
		Platform.get().execute(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e, id);
			}
		});
	}
}
