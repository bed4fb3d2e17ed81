/*
 * Helper DomainCheckThread uses only for its saveFile call, which writes a synchronous response to
 * destFileName; its onError and onResponse hooks do nothing.
 */
package com.qd.http.okhttp.interceptor;

import com.qd.http.okhttp.callback.FileCallback;

import okhttp3.Call;

final class DomainCheckCallback extends FileCallback {
	final DomainUrlConvertor.DomainCheckThread thread;

	DomainCheckCallback(DomainUrlConvertor.DomainCheckThread parent, String destFileName) {
		super(destFileName);
		thread = parent;
	}

	@Override
	public final void onError(Call call, Exception e, int id) {
	}

	@Override
	public final void onResponse(Object response, int id) {
	}
}
