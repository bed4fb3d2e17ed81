package com.qd.smreader.chat;

import com.qd.http.okhttp.callback.HttpCallback;
import com.qd.smreaderlib.util.LogUtil;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 未读私信数的应答
 */
final class UnreadCallback extends HttpCallback {

    private final PrivateChatHelper helper;

    UnreadCallback(PrivateChatHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResponse(Object response, int id) {
        try {
            helper.onUnread(new JSONObject(new String((byte[]) response, "UTF-8")).optInt("count"));
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
    }
}
