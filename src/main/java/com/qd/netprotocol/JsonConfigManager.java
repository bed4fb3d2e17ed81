/*
 * Gives lazy, process-wide access to the bundled JSON config and builds full cover image addresses
 * from the server host. The config is read from the app's assets on the first get call, through
 * ApplicationInit.appContext. That means get must not be called before ApplicationInit.onCreate
 * has set that context.
 */
package com.qd.netprotocol;

import android.text.TextUtils;

import com.qd.smreader.util.ServerProperties;
import com.qd.smreader.util.format.ValueFormatter;

/**
 * The server's JSON configuration.
 */
public final class JsonConfigManager {
    /**
     * Created on first getInstance call under the class lock and kept for the life of the process.
     */
    private static JsonConfigManager instance;

    public static synchronized JsonConfigManager getInstance() {
        if (instance == null) {
            instance = new JsonConfigManager();
        }
        return instance;
    }

    private org.json.JSONObject config;

    /**
     * A value of the bundled config (assets/json_config.json), read on the first call.
     */
    public synchronized Object get(String key) {
        // The empty object is assigned before the read, so a missing or broken asset leaves an
        // empty config. Later calls then return null for every key and do not retry the read.
        if (config == null) {
            config = new org.json.JSONObject();
            try {
                config = new org.json.JSONObject(ValueFormatter.readString(
                        com.qd.smreader.ApplicationInit.appContext.getAssets().open("json_config.json")));
            } catch (Exception e) {
                com.qd.smreaderlib.util.LogUtil.error(e);
            }
        }
        // Returns null for an absent key; the caller casts the value to the type it expects.
        return config.opt(key);
    }

    /**
     * A full cover address is used as it is; a relative one is joined to the server's host.
     */
    public String getCoverImageUrl(String url) {
        // Empty, null and absolute http or https addresses are returned as they came.
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String host = ServerProperties.getInstance().getHost();
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        if (host.endsWith("/") && url.startsWith("/")) {
            return host + url.substring(1);
        }
        return host.endsWith("/") || url.startsWith("/") ? host + url : host + "/" + url;
    }
}
