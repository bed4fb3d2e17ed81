/*
 * Posts the message field as UTF-8 plain text to log/report under the server environment root. The
 * post is asynchronous and its outcome is ignored. Set message before calling report.
 */
package com.qd.smreader.util;

import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.http.okhttp.callback.HttpCallback;

import java.nio.charset.StandardCharsets;

import okhttp3.Call;

/**
 * 把一条日志发给服务器
 */
public final class LogReporter {

    public String message;

    public void report() {
        // A null message is sent as an empty body.
        OkHttpRequestBuilder.postBytes().content(message == null ? new byte[0] : message.getBytes(StandardCharsets.UTF_8))
                .addHeader("Content-Type", "text/plain; charset=utf-8")
                .url(ServerProperties.getInstance().getEnvRoot() + "log/report").build()
                .enqueue(new HttpCallback() {
                    // Errors and responses are both dropped, so a failed report is not retried.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                    }
                });
    }
}
