/*
 * Turns Base64 text from the server into a UTF-8 string through one shared instance; text that
 * Base64 rejects yields an empty string instead of an exception.
 */
package com.qd.smreader.zone.novelzone;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 服务器数据的解码
 */
public final class QdEncrypt {

    private static final QdEncrypt instance = new QdEncrypt();

    public static QdEncrypt getInstance() {
        return instance;
    }

    /**
     * Base64文本解码为UTF-8字符串，不是Base64时返回空串
     */
    public String decryptBase64String(String content) {
        try {
            // trim drops surrounding whitespace and line breaks before decoding.
            return new String(Base64.decode(content.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
