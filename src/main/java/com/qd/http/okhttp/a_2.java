package com.qd.http.okhttp;

import java.util.Map;

/**
 * 简写的请求构建：d() 为GET，f() 为表单POST
 */
public final class a_2 {

	private final OkHttpRequestBuilder builder;

	private a_2(OkHttpRequestBuilder builder) {
		this.builder = builder;
	}

	public static a_2 d() {
		return new a_2(OkHttpRequestBuilder.get());
	}

	public static a_2 f() {
		return new a_2(OkHttpRequestBuilder.postBytes().addHeader("Content-Type", "application/x-www-form-urlencoded"));
	}

	public a_2 a(String url) {
		builder.url(url);
		return this;
	}

	public a_2 a(byte[] params) {
		builder.content(params);
		return this;
	}

	public a_2 a(Map<String, String> headers) {
		builder.headers(headers);
		return this;
	}

	public RequestCall a() {
		return builder.build();
	}
}
