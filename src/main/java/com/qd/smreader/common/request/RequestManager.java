/*
 * Starts protocol requests and tracks which urls are still in flight: pullData adds the url to
 * pendingUrls, builds a GET or a byte POST, and hands over a PullDataCallback that removes the url
 * again when the request ends. getCachePath derives the file name that a caller can pass as
 * cachePath, and release stops all later callbacks.
 */
package com.qd.smreader.common.request;

import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.smreader.net.RequestParams;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Fetches protocol data: the response bytes become an instance of the given data class (through
 * its byte[] constructor) and go to the callback on the UI thread. A url already in flight is not
 * requested again, and after release no callback fires.
 */
public class RequestManager {

    public enum RequestType {
        ACT
    }

    public static class RequestInfo {
        public final String url;

        RequestInfo(String url) {
            this.url = url;
        }
    }

    /**
     * Package-visible so that PullDataCallback can remove finished urls and read released.
     */
    final Set<String> pendingUrls = new HashSet<String>();
    boolean released;

    /**
     * The path that pullData saves a response to. The url and post data take part only when given.
     */
    public static String getCachePath(RequestType type, int requestCode, String url, byte[] postData, Class dataClass) {
        // Example: ACT with requestCode 5, no url and no post data gives "/cache/act_5_" plus the
        // data class's simple name before StoragePaths resolves it; a url and post data each add
        // "_" and a hex hash.
        StringBuilder name = new StringBuilder("/cache/").append(type.name().toLowerCase()).append('_').append(requestCode);
        if (url != null) {
            name.append('_').append(Integer.toHexString(url.hashCode()));
        }
        if (postData != null) {
            name.append('_').append(Integer.toHexString(Arrays.hashCode(postData)));
        }
        return StoragePaths.getFullPath(name.append('_').append(dataClass.getSimpleName()).toString());
    }

    /**
     * GETs the url, or POSTs postData to it when given, with the common headers.
     *
     * @param saveCache whether the response bytes are also written to cachePath
     */
    public void pullData(RequestType type, int requestCode, String url, Class dataClass, byte[] postData,
                         String cachePath, RequestCallback callback, boolean saveCache) {
        // A refused call returns without touching the callback: after release, for a null url, or
        // when Set.add reports that the url is already pending.
        if (released || url == null || !pendingUrls.add(url)) {
            return;
        }
        OkHttpRequestBuilder builder = postData == null ? OkHttpRequestBuilder.get() : OkHttpRequestBuilder.postBytes().content(postData);
        builder.url(url).headers(RequestParams.buildHeaders()).build().enqueue(
                new PullDataCallback(this, requestCode, dataClass, saveCache ? cachePath : null, callback, new RequestInfo(url)));
    }

    public void release() {
        released = true;
        pendingUrls.clear();
    }
}
