// Stand-in for the HttpDNS cache SDK's DomainInfo: the URL with the IP put in, and the host.
package com.sina.util.dnscache;

public final class f_2 {

    public String b;
    public String c;

    f_2(String url, String host) {
        b = url;
        c = host;
    }
}
