// Stand-in for the HttpDNS cache SDK's DomainInfo: id, URL with the IP put in, host.
package com.sina.util.dnscache;

public final class f_2 {

    public String a;
    public String b;
    public String c;

    f_2(String id, String url, String host) {
        a = id;
        b = url;
        c = host;
    }
}
