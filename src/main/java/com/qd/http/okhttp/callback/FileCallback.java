/*
 * Streams the response body into the file named in the constructor and hands that File to
 * onResponse. The copy finishes inside parseNetworkResponse, before RequestCall closes the
 * response.
 */
package com.qd.http.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 把响应内容保存到文件，回调的结果是该文件
 */
public abstract class FileCallback extends Callback<Object> {

	private final String destFileName;

	public FileCallback(String destFileName) {
		this.destFileName = destFileName;
	}

	@Override
	public Object parseNetworkResponse(Response response, int id) throws Exception {
		return saveFile(response);
	}

	public File saveFile(Response response) throws IOException {
		File file = new File(destFileName);
		File dir = file.getParentFile();
		// Creates missing parent folders first, or opening the output stream would fail for a new
		// path; a bare file name has no parent and skips this.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		InputStream in = response.body().byteStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[4096];
			int len;
			// Copies in 4096-byte chunks until read returns -1 at the end of the body, so large
			// downloads are never held in memory at once.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
		} finally {
			out.close();
			in.close();
		}
		// The file is fully written and both streams are closed by the time it is returned.
		return file;
	}
}
