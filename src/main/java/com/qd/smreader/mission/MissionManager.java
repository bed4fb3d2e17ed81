/*
 * Answers whether the server lists an unfinished mission, using a flag cached in the "mission"
 * preferences. Each call returns the cached flag at once and enqueues a request whose callback
 * overwrites it, so an answer reflects the previous server reply.
 */
package com.qd.smreader.mission;

import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.http.okhttp.callback.HttpCallback;
import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.net.RequestParams;
import com.qd.smreader.util.SharedPrefsHelper;

import org.json.JSONArray;

import okhttp3.Call;

/**
 * 任务：是否有未完成的新任务，取自服务器的任务列表
 */
public final class MissionManager {

    /**
     * 上次得到的结果，并向服务器重新查询
     */
    public static boolean hasNewMission() {
        OkHttpRequestBuilder.get().url(ContentFetcher.buildUrl("missions"))
                .headers(RequestParams.buildHeaders()).build().enqueue(new MissionCallback());
        // Reads false until a response has been stored.
        return (Boolean) SharedPrefsHelper.getValue("mission", "has_new", false, boolean.class);
    }

    static final class MissionCallback extends HttpCallback {
        @Override
        public void onResponse(Object response, int id) {
            boolean hasNew = false;
            try {
                JSONArray missions = new JSONArray(new String((byte[]) response, "UTF-8"));
                for (int i = 0; i < missions.length(); i++) {
                    // Any mission whose "done" is missing or false makes the flag true. For
                    // example, [{"done":true},{}] gives true, and an empty array stores false.
                    hasNew |= !missions.getJSONObject(i).optBoolean("done");
                }
            } catch (Exception e) {
                // A response that cannot be read leaves the previous cached value, as onError
                // does.
                return;
            }
            SharedPrefsHelper.putValue("mission", "has_new", hasNew, boolean.class);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
        }
    }
}
