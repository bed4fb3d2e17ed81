/*
 * Wraps two GET uses of the HTTP builder: an asynchronous download into a file that reports
 * through Callback, and a blocking fetch that parses the body as an XML DOM.
 */
package com.qd.smreader.download;

import com.qd.http.okhttp.OkHttpRequestBuilder;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 一次下载请求
 */
public class DownloadRequest {

    public enum HttpMethod {
        get
    }

    /**
     * 下载结果的回调
     */
    public abstract static class Callback {
        public abstract void onFailure(Exception exception);

        public abstract void onSuccess(Object fileLength, String url);
    }

    /**
     * 异步把地址上的内容下载到文件，回调在主线程，成功时的结果是文件的字节数
     */
    public void download(final String url, String file, final Callback callback) {
        OkHttpRequestBuilder.get().url(url).build().enqueue(new com.qd.http.okhttp.callback.FileCallback(file) {
            @Override
            public void onResponse(Object response, int id) {
                // The success value is the length of the written file as an int, and the url
                // passed in is handed back unchanged.
                callback.onSuccess((int) ((java.io.File) response).length(), url);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * 同步取回地址上的XML文档，请求失败时抛出异常
     */
    public Document fetchDocument(String url) throws Exception {
        // Blocks the current thread, so it must not run on the main thread.
        Response response = OkHttpRequestBuilder.get().url(url).build().execute();
        if (!response.isSuccessful()) {
            throw new java.io.IOException(response.toString());
        }
        InputStream in = response.body().byteStream();
        try {
            // Closed in finally, so the stream is released whether parsing succeeds or throws.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } finally {
            in.close();
        }
    }
}
