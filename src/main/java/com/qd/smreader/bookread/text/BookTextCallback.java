/*
 * Loads a store book's text over the network. The body bytes are decoded on the network thread
 * with the activity's UTF-8-then-GBK rule, and the text is then shown; on error, a load-failed
 * message takes the text's place.
 */
package com.qd.smreader.bookread.text;

import com.app.coolreader.R;
import com.qd.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The text of a book from a readbyte link.
 */
final class BookTextCallback extends Callback<String> {
	final TextViewerActivity activity;

	BookTextCallback(TextViewerActivity owner) {
		activity = owner;
	}

	@Override
	public String parseNetworkResponse(Response response, int id) throws Exception {
		return TextViewerActivity.decodeText(response.body().bytes());
	}

	@Override
	public void onError(Call call, Exception e, int id) {
		activity.textView.setText(R.string.reader_load_failed);
	}

	@Override
	public void onResponse(String response, int id) {
		activity.showBook(response);
	}
}
