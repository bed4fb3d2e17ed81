// Stand-in for the HttpDNS cache SDK's DNSCache: resolves the URL's host itself with the system
// resolver and hands back the URL with the IP put in, and the host for the Host header.
package com.sina.util.dnscache;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URI;

public final class DNSCache {

    private static final DNSCache instance = new DNSCache();

    public static DNSCache getInstance() {
        return instance;
    }

    /** Returns null when the URL has no host or the host cannot be resolved. */
    public DomainInfo[] getDomainServerIp(String url) {
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            if (host == null) {
                return null;
            }
            InetAddress[] addresses = InetAddress.getAllByName(host);
            InetAddress address = addresses[0];
            for (InetAddress a : addresses) {
                if (a instanceof Inet4Address) {
                    address = a;
                    break;
                }
            }
            String ip = address.getHostAddress();
            URI ipUri = new URI(uri.getScheme(), uri.getUserInfo(), ip, uri.getPort(),
                    uri.getRawPath(), null, null);
            String ipUrl = ipUri.toString() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
            return new DomainInfo[]{new DomainInfo(ipUrl, host)};
        } catch (Exception e) {
            return null;
        }
    }
}
