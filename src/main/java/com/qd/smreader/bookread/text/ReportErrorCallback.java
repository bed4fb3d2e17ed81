/*
 * Handles the reply to an error report. The body is read as text, but only a toast reaches the
 * reader, saying whether the report was sent or failed.
 */
package com.qd.smreader.bookread.text;

import com.app.coolreader.R;
import com.qd.http.okhttp.callback.Callback;
import com.qd.smreader.common.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

final class ReportErrorCallback extends Callback<String> {

	@Override
	public String parseNetworkResponse(Response response, int id) throws Exception {
		return response.body().string();
	}

	@Override
	public void onError(Call call, Exception e, int id) {
		ToastUtil.show(R.string.reader_report_failed);
	}

	@Override
	public void onResponse(String response, int id) {
		ToastUtil.show(R.string.reader_report_sent);
	}
}
