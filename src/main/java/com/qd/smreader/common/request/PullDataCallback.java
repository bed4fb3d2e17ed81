/*
 * Turns one HTTP response into a data object and reports it: parseNetworkResponse takes the body
 * bytes, writes them to savePath when one is set, then builds the object with the data class's
 * byte[] constructor. onResponse and onError both remove the url from the manager's pendingUrls,
 * so that url can be requested again, and they call the RequestCallback only while the manager is
 * not released.
 */
package com.qd.smreader.common.request;

import com.qd.http.okhttp.callback.HttpCallback;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Builds the data object on the network thread, then reports to the RequestCallback on the UI
 * thread unless the manager was released meanwhile.
 */
final class PullDataCallback extends HttpCallback {
    private final RequestManager manager;
    private final int requestCode;
    private final Class dataClass;
    private final String savePath;
    private final RequestCallback callback;
    private final RequestManager.RequestInfo requestInfo;

    PullDataCallback(RequestManager manager, int requestCode, Class dataClass, String savePath,
                     RequestCallback callback, RequestManager.RequestInfo requestInfo) {
        this.manager = manager;
        this.requestCode = requestCode;
        this.dataClass = dataClass;
        this.savePath = savePath;
        this.callback = callback;
        this.requestInfo = requestInfo;
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        byte[] data = (byte[]) super.parseNetworkResponse(response, id);
        if (savePath != null) {
            File file = new File(savePath);
            // Creates any missing parent folders; FileOutputStream then replaces any earlier
            // content of the file.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        }
        // The data class needs a public constructor taking exactly byte[]; getConstructor throws
        // NoSuchMethodException otherwise.
        return dataClass.getConstructor(byte[].class).newInstance(data);
    }

    @Override
    public void onResponse(Object output, int id) {
        manager.pendingUrls.remove(requestInfo.url);
        if (!manager.released) {
            callback.onPulled(requestCode, output, requestInfo);
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        manager.pendingUrls.remove(requestInfo.url);
        if (!manager.released) {
            callback.onError(requestCode, 0, requestInfo);
        }
    }
}
