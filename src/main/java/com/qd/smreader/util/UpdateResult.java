/*
 * An immutable pair of an update check's status code and download URL.
 */
package com.qd.smreader.util;

/**
 * 更新检查的结果：status 0 成功，1 失败；url 为新版本的下载地址
 */
final class UpdateResult {

    final int status;
    final String url;

    UpdateResult(int status, String url) {
        this.status = status;
        this.url = url;
    }
}
