/*
 * Holds one shared on/off switch for HttpDNS resolution; isEnabled always returns true because the
 * field is final and set to true.
 */
package com.qd.dns;

/**
 * HttpDNS开关
 */
public final class HttpDnsSwitch {

    private static final HttpDnsSwitch instance = new HttpDnsSwitch();

    private final boolean enabled = true;

    public static HttpDnsSwitch getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
