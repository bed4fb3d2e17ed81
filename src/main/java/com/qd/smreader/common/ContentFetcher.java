package com.qd.smreader.common;

import com.qd.smreader.AppConstants;
import com.qd.smreader.util.ServerProperties;

import java.net.URI;

/**
 * 内容地址的拼装：补全服务器地址、换成当前环境的域名、加上客户端参数
 */
public final class ContentFetcher {

    /**
     * 相对地址补上当前环境的根地址，再加上客户端参数
     */
    public static String buildUrl(String url) {
        if (url == null) {
            return null;
        }
        if (!url.contains("://")) {
            String root = ServerProperties.getInstance().getEnvRoot();
            url = root + (url.startsWith("/") ? url.substring(1) : url);
        }
        return processUrl(url);
    }

    /**
     * 把地址的域名换成当前环境的域名
     */
    public static String convertUrl(String url) {
        try {
            URI uri = new URI(url);
            URI root = new URI(ServerProperties.getInstance().getEnvRoot());
            if (uri.getRawAuthority() == null) {
                return url;
            }
            int start = url.indexOf(uri.getRawAuthority());
            return root.getScheme() + "://" + root.getRawAuthority()
                    + url.substring(start + uri.getRawAuthority().length());
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * 加上客户端版本参数
     */
    public static String processUrl(String url) {
        if (url == null || url.contains("ver=")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "ver=" + AppConstants.VERSION;
    }
}
