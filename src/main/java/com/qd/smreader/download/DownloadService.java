/*
 * Static helpers around downloading: a connectivity check through the app context, a factory for
 * DownloadRequest, and a fire-and-forget download of an ndaction's software file into the storage
 * download folder.
 */
package com.qd.smreader.download;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.http.okhttp.callback.FileCallback;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.zone.ndaction.builder.NdActionBuilder;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;

import okhttp3.Call;

/**
 * 下载服务：取文档、下载文件
 */
public class DownloadService {

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationInit.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // False when there is no ConnectivityManager, no active network, or an active network that
        // is not connected.
        return info != null && info.isConnected();
    }

    public static DownloadRequest create(DownloadRequest.HttpMethod method) {
        // Each call returns a new DownloadRequest, whatever method is given.
        return new DownloadRequest();
    }

    /**
     * 按ndaction里的software_url下载到download目录，文件名取software_name；
     * replace为false且文件已存在时不再下载
     */
    public static void startDownload(Activity activity, NdActionBuilder nd, boolean replace) {
        String url = nd.getParam("software_url");
        String name = nd.getParam("software_name");
        // Example: the software_name "a.apk" resolves "/download/a.apk" through StoragePaths.
        File file = new File(StoragePaths.getFullPath("/download/" + name));
        if (file.exists()) {
            if (!replace) {
                return;
            }
            // The old file is deleted before the request starts, so the previous copy is gone even
            // if the new download fails.
            file.delete();
        }
        OkHttpRequestBuilder.get().url(url).build().enqueue(new FileCallback(file.getAbsolutePath()) {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Object response, int id) {
            }
        });
    }
}
