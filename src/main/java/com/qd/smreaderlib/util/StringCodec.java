/*
 * Decodes URL-encoded text with java.net.URLDecoder in the named charset; an unknown charset name
 * throws UnsupportedEncodingException.
 */
package com.qd.smreaderlib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 文件名等字符串的编解码
 */
public final class StringCodec {

    public static String decode(String text, String charset) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, charset);
    }
}
