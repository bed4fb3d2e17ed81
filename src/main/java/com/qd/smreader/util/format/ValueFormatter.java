/*
 * Reads streams into strings and derives file names from URLs.
 */
package com.qd.smreader.util.format;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据的读取与格式化
 */
public final class ValueFormatter {

    /**
     * 读出流里的全部文本（UTF-8），读完关闭流
     */
    public static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Bytes are decoded only after the whole stream is read, so a multibyte character
            // split across reads stays whole.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading throws, so the caller must not reuse it.
            in.close();
        }
    }

    /**
     * 取地址最后一段作为文件名（去掉参数），取不到时返回defaultName
     */
    public static String extractFileName(String url, String defaultName) {
        if (url == null) {
            return defaultName;
        }
        String path = url;
        // The query is cut off before looking for the last slash. "a/b/c.txt?x=1/y" gives "c.txt",
        // and "a/b/" gives defaultName.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.length() == 0 ? defaultName : name;
    }
}
