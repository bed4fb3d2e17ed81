/*
 * Looks addresses up by key in the shared json config; a missing key gives an empty string, any
 * other value its toString.
 */
package com.qd.smreader.zone.style;

import com.qd.netprotocol.JsonConfigManager;

/**
 * Addresses of the style pages and services, kept by key in the json config.
 */
public final class StyleUrlUtils {

    public static String getUrlByKey(String key) {
        Object url = JsonConfigManager.getInstance().get(key);
        return url == null ? "" : url.toString();
    }
}
