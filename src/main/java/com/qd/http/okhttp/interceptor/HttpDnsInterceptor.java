package com.qd.http.okhttp.interceptor;

import android.text.TextUtils;
import android.util.Log;

import b.ac;
import b.af;
import b.v;
import b.w;

import com.qd.smreader.util.ServerProperties;
import com.sina.util.dnscache.f_2;

/**
 * 用HttpDNS的解析结果替换请求的URL和Host
 */
public final class HttpDnsInterceptor implements w {

    private final String tag = "HttpDNSInterceptor";

    @Override
    public af a(w.a_2 chain) {
        ac request = chain.a();

        // Skipped on the intranet or when the switch is off. The request then goes on unchanged.
        if (!ServerProperties.getInstance().isIntranet() && com.qd.dns.HttpDnsSwitch.getInstance().isEnabled()) {
            v url = request.a();
            if (url != null) {
                f_2[] result = com.sina.util.dnscache.b_2.a().a(url.toString());
                if (result != null) {
                    // Only the first result is used. Each of its fields is applied only when
                    // non-empty, yet the request is rebuilt either way.
                    f_2 dnsService = result[0];
                    ac.a_2 requestBuilder = request.f();
                    // 替换自带域名
                    if (!TextUtils.isEmpty(dnsService.b)) {
                        requestBuilder.a(dnsService.b);
                        Log.i(tag, "the url has replaced with " + dnsService.b);
                    }
                    // 增加 Host 头
                    if (!TextUtils.isEmpty(dnsService.c)) {
                        requestBuilder.a("Host", dnsService.c);
                        Log.i(tag, "the host has replaced with " + dnsService.c);
                    }
                    request = requestBuilder.b();
                }
            }
        }
        return chain.a(request);
    }
}
