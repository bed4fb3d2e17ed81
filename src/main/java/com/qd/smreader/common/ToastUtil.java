package com.qd.smreader.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.qd.smreader.ApplicationInit;

/**
 * 显示短提示
 */
public final class ToastUtil {

    public static void show(final String message) {
        // 后台线程（如章节下载）的提示转到主线程显示
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(message);
                }
            });
            return;
        }
        Toast.makeText(ApplicationInit.appContext, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(ApplicationInit.appContext.getString(resId));
    }
}
