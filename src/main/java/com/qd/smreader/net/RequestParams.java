/*
 * Builds form-encoded request bodies and the headers that go with requests to the app's servers,
 * taking the user id from the saved session.
 */
package com.qd.smreader.net;

import android.text.TextUtils;

import com.qd.smreader.AppConstants;
import com.qd.smreader.util.SharedPrefsHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Form bodies and the common headers of requests to the app's servers.
 */
public final class RequestParams {

    /**
     * One form field. The value may be null; buildBody sends it as empty.
     */
    public static final class ParamPair {
        final String name;
        final String value;

        public ParamPair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * The pairs as an application/x-www-form-urlencoded body in UTF-8.
     */
    public static byte[] buildBody(ParamPair... pairs) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (ParamPair pair : pairs) {
            // Puts '&' only between pairs. For example, ("a","x y") and ("b",null) give
            // "a=x+y&b=", and no pairs give an empty array.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(pair.name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.value == null ? "" : pair.value, "UTF-8"));
        }
        return body.toString().getBytes("UTF-8");
    }

    /**
     * The signed-in user (empty for a guest) and the client version.
     */
    public static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String userId = SharedPrefsHelper.loadSession().getUserId();
        // A guest gets an empty "userid" header instead of none.
        headers.put("userid", TextUtils.isEmpty(userId) ? "" : userId);
        headers.put("ver", AppConstants.VERSION);
        return headers;
    }
}
