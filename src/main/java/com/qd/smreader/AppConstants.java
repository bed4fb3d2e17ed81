/*
 * Holds app-wide constants: the client version values, the payment service identifiers, the
 * in-site link prefix and the cloud bookshelf endpoint paths.
 */
package com.qd.smreader;

/**
 * 全局常量
 */
public final class AppConstants {

    /** 客户端版本号，随请求发给服务器 */
    public static final String VERSION = "1.0";

    /** 支付服务的应用编号与密钥编号 */
    public static final long appId = 100861;
    public static final long appKey = 100862;

    /** 客户端版本代码 */
    public static final int clientVersion = 1;

    /** 站内链接的前缀 */
    public static final String CODE_URL_PREFIX = "http://";

    /** 云书架第一页 */
    public static final String CLOUD_BOOKSHELF_URL = "cloud/bookshelf";

    /** 云书架批量删除，POST bookids */
    public static final String CLOUD_BOOKSHELF_DELETE_URL = "cloud/bookshelf/delete";
}
