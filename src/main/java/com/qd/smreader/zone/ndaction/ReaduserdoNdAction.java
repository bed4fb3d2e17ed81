/*
 * Posts a user action to a url and reads the reply as NdActionData. Any message in the reply is
 * shown as a toast, then the callback hears success when the result state is RESULT_OK and failure
 * otherwise. A failed request also counts as failure, reported with null data.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.http.okhttp.callback.HttpCallback;
import com.qd.netprotocol.NdActionData;
import com.qd.smreader.common.ToastUtil;

import okhttp3.Call;

/**
 * ndaction:readuserdo(url): posts the user's action to the url; the reply's message is shown and
 * the callback learns whether the server took it.
 */
public class ReaduserdoNdAction {

    public interface ActionCallback {
        void onActionSuccess(NdActionData data);

        void onActionFailed(NdActionData data);
    }

    /**
     * Returns at once; the reply arrives through the enqueued callback. The toast is shown even
     * when callback is null, so the user still sees the server's message.
     */
    static void execute(String url, final ActionCallback callback) {
        OkHttpRequestBuilder.postBytes().url(url).build().enqueue(new HttpCallback() {
            @Override
            public void onResponse(Object response, int id) {
                // The response is cast to byte[], so this relies on postBytes delivering raw
                // bytes.
                NdActionData data = new NdActionData((byte[]) response);
                if (!TextUtils.isEmpty(data.message)) {
                    ToastUtil.show(data.message);
                }
                if (callback == null) {
                    return;
                }
                if (data.resultState == NdActionData.RESULT_OK) {
                    callback.onActionSuccess(data);
                } else {
                    callback.onActionFailed(data);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Callers must accept null here: no reply was read, so there is no NdActionData to
                // hand over.
                if (callback != null) {
                    callback.onActionFailed(null);
                }
            }
        });
    }
}
