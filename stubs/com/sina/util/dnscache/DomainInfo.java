// Stand-in for the HttpDNS cache SDK's DomainInfo: the URL with the IP put in, and the host.
package com.sina.util.dnscache;

public final class DomainInfo {

    public String url;
    public String host;

    DomainInfo(String url, String host) {
        this.url = url;
        this.host = host;
    }
}
