/*
 * Builds server URLs for update checks, chapter price checks, chapter purchases and book pages,
 * with each value percent-encoded by Uri.encode. Check and buy URLs share buildPayUrl and differ
 * only in path and in whether the scheme is forced to https.
 */
package com.qd.smreader.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.util.ServerProperties;

/**
 * 服务器请求地址的拼装
 */
public final class UrlBuilder {

    /**
     * 检查新版本的地址
     */
    public static String buildUpdateUrl(Context context, String version) {
        // The package name goes with the version, so the update query names this app build.
        return ServerProperties.getInstance().getEnvRoot() + "client/update?version=" + Uri.encode(version)
                + "&pkg=" + Uri.encode(context.getPackageName());
    }

    /**
     * 批量购买前的价格检查地址；host为空时用当前环境
     */
    public static String buildCheckUrl(boolean https, String action, String data, String host, String bookType, boolean withDevice, String params, String source) {
        return buildPayUrl(https, "chapter/check", action, data, host, bookType, withDevice, params, source);
    }

    /**
     * 批量购买地址
     */
    public static String buildBuyUrl(String action, String data, String host, String bookType, boolean withDevice, String params, String source) {
        // Purchase URLs never get the https rewrite that check URLs can.
        return buildPayUrl(false, "chapter/buy", action, data, host, bookType, withDevice, params, source);
    }

    private static String buildPayUrl(boolean https, String path, String action, String data, String host, String bookType, boolean withDevice, String params, String source) {
        // A null host uses the environment root. Any other host is joined straight to the path, so
        // it must end with its own separator. Uri.encode also escapes commas; for example, data
        // "1,2" becomes "1%2C2".
        String url = (host == null ? ServerProperties.getInstance().getEnvRoot() : host) + path + "?act=" + Uri.encode(action)
                + "&data=" + Uri.encode(data) + "&booktype=" + Uri.encode(bookType) + "&source=" + Uri.encode(source);
        if (withDevice) {
            // The device parameter carries ApplicationInit.channel.
            url += "&deviceid=" + Uri.encode(ApplicationInit.channel);
        }
        if (!TextUtils.isEmpty(params)) {
            // params is appended without encoding, so the caller passes it already encoded and
            // joined with '&'.
            url += "&" + params;
        }
        return https ? url.replaceFirst("^http:", "https:") : url;
    }

    /**
     * 没有书名时代替书名的书籍地址
     */
    public static String buildBookUrl(String bookId, String bookType) {
        return ServerProperties.getInstance().getEnvRoot() + "book/" + Uri.encode(bookId) + "?booktype=" + Uri.encode(bookType);
    }
}
