/*
 * Builds a GET or POST request and wraps it in a RequestCall, so callers chain the factory, url,
 * tag, headers and content before calling build. Every request built here runs on one shared
 * OkHttpClient, made on first use. Each request passes through the domain convertor first and the
 * HttpDNS interceptor second. The builder keeps its own state and is not shared, so one builder
 * makes one request.
 */
package com.qd.http.okhttp;

import com.qd.http.okhttp.interceptor.DomainUrlConvertor;
import com.qd.http.okhttp.interceptor.HttpDnsInterceptor;
import com.qd.http.okhttp.util.Preconditions;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求的构建，所有请求共用一个OkHttpClient
 */
public class OkHttpRequestBuilder {

	/**
	 * Shared by every builder and created lazily in getClient; guarded by the class lock because
	 * getClient is static synchronized.
	 */
	private static OkHttpClient client;

	private final String method;
	private String url;
	private Object tag;
	private byte[] content;
	/**
	 * LinkedHashMap keeps headers in the order they were added; a second addHeader with the same
	 * name overwrites the first value.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	private OkHttpRequestBuilder(String method) {
		this.method = method;
	}

	/**
	 * 共用的client：先替换域名，再做HttpDNS解析
	 */
	static synchronized OkHttpClient getClient() {
		// Checked under the class lock so two threads calling build at the same time still get the
		// same client.
		if (client == null) {
			// OkHttp runs application interceptors in the order they are added, so the host is
			// rewritten before the HttpDNS step sees the request.
			client = new OkHttpClient.Builder()
					.addInterceptor(DomainUrlConvertor.getInstance())
					.addInterceptor(new HttpDnsInterceptor())
					.build();
		}
		return client;
	}

	public static OkHttpRequestBuilder get() {
		return new OkHttpRequestBuilder("GET");
	}

	public static OkHttpRequestBuilder postBytes() {
		return new OkHttpRequestBuilder("POST");
	}

	public OkHttpRequestBuilder url(String url) {
		this.url = url;
		return this;
	}

	public OkHttpRequestBuilder tag(Object tag) {
		this.tag = tag;
		return this;
	}

	public OkHttpRequestBuilder content(byte[] content) {
		this.content = content;
		return this;
	}

	public OkHttpRequestBuilder addHeader(String name, String value) {
		headers.put(name, value);
		return this;
	}

	public OkHttpRequestBuilder headers(Map<String, String> headers) {
		if (headers != null) {
			this.headers.putAll(headers);
		}
		return this;
	}

	public RequestCall build() {
		// url is the only required field; tag, headers and content may all be left unset.
		if (url == null) {
			Preconditions.throwIllegalArgument("url can not be null.");
		}
		Request.Builder builder = new Request.Builder().url(url).tag(tag);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			// header() replaces any value of the same name already on the request builder, so each
			// map entry ends up as exactly one header.
			builder.header(header.getKey(), header.getValue());
		}
		// Only POST gets a body; a GET is sent with none, and content set on it is ignored.
		if ("POST".equals(method)) {
			// A null content becomes a zero-length body, so postBytes().url(u).build() still sends
			// a valid POST; the media type is null, so no Content-Type is derived from the body.
			builder.post(RequestBody.create(null, content == null ? new byte[0] : content));
		}
		// The call is made here but not run; execute or enqueue on the returned RequestCall starts
		// it.
		return new RequestCall(getClient().newCall(builder.build()));
	}
}
