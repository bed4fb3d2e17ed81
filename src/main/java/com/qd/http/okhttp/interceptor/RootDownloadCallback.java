/*
 * Completion handler for the asynchronous root.json download started by loadRootConfig; it parses
 * the saved file into the convertor's shared config.
 */
package com.qd.http.okhttp.interceptor;

import com.qd.http.okhttp.callback.FileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import okhttp3.Call;

final class RootDownloadCallback extends FileCallback {
	final DomainUrlConvertor convertor;
	
	RootDownloadCallback(DomainUrlConvertor parent, String destFileName) {
		super(destFileName);
		convertor = parent;
	}

	@Override
	public final void onError(Call call, Exception e, int id) {
	}

	@Override
	public final void onResponse(Object response, int id) {
		File file = (File) response;
		try {
			// The parse result replaces config even when it is null; a missing file leaves config
			// unchanged, and download errors are ignored.
			convertor.config = convertor.parseRootConfig(new FileInputStream(file), convertor.config);
		} catch (FileNotFoundException e) {
		}
	}

}
