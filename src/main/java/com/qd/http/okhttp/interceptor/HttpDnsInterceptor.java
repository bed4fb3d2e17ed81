/*
 * Rewrites each outgoing request from a cached HttpDNS lookup: the URL and Host header come from
 * the first result when present. It runs only on the external network with the HttpDNS switch on;
 * otherwise, or when the lookup returns null, the request goes on unchanged.
 */
package com.qd.http.okhttp.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.qd.smreader.util.ServerProperties;
import com.sina.util.dnscache.DNSCache;
import com.sina.util.dnscache.DomainInfo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用HttpDNS的解析结果替换请求的URL和Host
 */
public final class HttpDnsInterceptor implements Interceptor {

    private final String tag = "HttpDNSInterceptor";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        if (!ServerProperties.getInstance().isIntranet() && com.qd.dns.HttpDnsSwitch.getInstance().isEnabled()) {
            HttpUrl url = request.url();
            if (url != null) {
                // The lookup is keyed by the full URL string, not just the host.
                DomainInfo[] result = DNSCache.getInstance().getDomainServerIp(url.toString());
                if (result != null) {
                    // Only the first entry of the result array is used.
                    DomainInfo dnsService = result[0];
                    Request.Builder requestBuilder = request.newBuilder();
                    // 替换自带域名
                    if (!TextUtils.isEmpty(dnsService.url)) {
                        requestBuilder.url(dnsService.url);
                        Log.i(tag, "the url has replaced with " + dnsService.url);
                    }
                    // 增加 Host 头
                    if (!TextUtils.isEmpty(dnsService.host)) {
                        // header() replaces any Host value already on the request rather than
                        // adding a second one.
                        requestBuilder.header("Host", dnsService.host);
                        Log.i(tag, "the host has replaced with " + dnsService.host);
                    }
                    request = requestBuilder.build();
                }
            }
        }
        return chain.proceed(request);
    }
}
