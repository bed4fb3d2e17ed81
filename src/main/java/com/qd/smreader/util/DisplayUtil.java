/*
 * A collection of UI helpers built on the application context: unit conversion, screen and status
 * bar sizes, a per-key click throttle, image download and keyboard hiding. It also has launchers
 * for the share panel, the browser page and ndaction links. Only isClickAllowed keeps state, in a
 * static map from key to last accepted click time.
 */
package com.qd.smreader.util;

import android.content.Context;

import com.qd.smreader.ApplicationInit;

import okhttp3.Call;

/**
 * 屏幕与Context相关的工具
 */
public final class DisplayUtil {

    public static Context getContext() {
        return ApplicationInit.appContext;
    }

    /** 机型与系统版本，随支付请求发给服务器 */
    public static String getDeviceInfo() {
        // For example, model X on release 10 gives "X_10".
        return android.os.Build.MODEL + "_" + android.os.Build.VERSION.RELEASE;
    }

    public static int dipToPx(float dip) {
        // Adding 0.5 before the cast rounds to the nearest integer for positive values. For
        // example, 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dipToPxFloat(dip) + 0.5f);
    }

    public static float dipToPxFloat(float dip) {
        return dip * getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Last accepted click time per key, in elapsedRealtime milliseconds; only isClickAllowed
     * writes it.
     */
    private static final java.util.HashMap<Integer, Long> lastClicks = new java.util.HashMap<Integer, Long>();

    /**
     * 取图片的回调，在主线程
     */
    public interface BitmapCallback {
        void onBitmapFetched(android.graphics.Bitmap bitmap);

        void onFetchBitmapFailed();
    }

    /**
     * 下载一张图片
     */
    public static void fetchBitmap(String url, final BitmapCallback callback) {
        // A null or empty URL fails at once, on the caller's thread, with no request made.
        if (android.text.TextUtils.isEmpty(url)) {
            callback.onFetchBitmapFailed();
            return;
        }
        com.qd.http.okhttp.OkHttpRequestBuilder.get().url(url).build().enqueue(new com.qd.http.okhttp.callback.HttpCallback() {
            @Override
            public void onResponse(Object response, int id) {
                byte[] data = (byte[]) response;
                // decodeByteArray returns null for bytes that are not a decodable image, and that
                // case is reported as a failure.
                android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    callback.onBitmapFetched(bitmap);
                } else {
                    callback.onFetchBitmapFailed();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onFetchBitmapFailed();
            }
        });
    }

    /**
     * 状态栏是否透明（内容画到状态栏下面）
     */
    public static boolean isImmersiveStatusBar() {
        // KitKat and later are treated as drawing content under a transparent status bar.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    /**
     * 同一个key两次点击的间隔不到ms毫秒时不允许
     */
    public static boolean isClickAllowed(int key, long ms) {
        long now = android.os.SystemClock.elapsedRealtime();
        Long last = lastClicks.get(key);
        // A rejected click does not update the stored time, so the gap is measured from the last
        // accepted click. With ms 500, clicks at 0, 300 and 600 give true, false, true.
        if (last != null && now - last < ms) {
            return false;
        }
        // Elapsed realtime is used so that changes to the wall clock do not affect the gap.
        lastClicks.put(key, now);
        return true;
    }

    /**
     * 关闭页面前收起软键盘
     */
    public static void beforeFinish(android.app.Activity activity) {
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        android.view.View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 打开分享面板分享一个地址；chatRoomFlag非0时面板有聊天室，miniProgramType为1时以小程序代替复制
     */
    public static void shareUrl(Context context, String url, int chatRoomFlag, int miniProgramType) {
        android.content.Intent intent = new android.content.Intent(context,
                com.qd.smreader.share.ShareDialogActivity.class);
        // The title is the app name and the text is empty, so the panel shares only the URL under
        // the app's name.
        intent.putExtra("shareData", new com.qd.smreader.share.platform.ShareData(
                context.getString(com.app.coolreader.R.string.app_name), "", url, chatRoomFlag, miniProgramType));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 阅读页
     */
    public static Class getReadActivityClass() {
        return com.qd.smreader.bookread.text.TextViewerActivity.class;
    }

    public static int pxToDip(Context context, int px) {
        // The reverse of dipToPx, with the same rounding: 45 px at density 3 gives 15.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 状态栏高度；状态栏不透明时内容不在其下，为0
     */
    public static int getStatusBarHeight(android.app.Activity activity) {
        if (!isImmersiveStatusBar()) {
            return 0;
        }
        // The height comes from the framework's status_bar_height dimen resource; if that resource
        // is not found, the result is 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 由地址或路径得到书名：最后一段去掉扩展名
     */
    public static String formatName(String href) {
        if (href == null) {
            return "";
        }
        // "dir/book.name.txt" gives "book.name". A name with a leading dot, such as ".txt", is
        // kept whole because dot must be above 0.
        String name = href.substring(href.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 屏幕宽高（像素）
     */
    public static int[] getScreenSize() {
        android.util.DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * 打开站内链接：ndaction交给动作分发，其他地址在浏览页打开
     */
    public static void openUrl(android.app.Activity activity, String url) {
        // Only the ndaction: scheme goes to the dispatcher. Null and all other URLs open in
        // ShowInfoBrowserActivity after passing through ContentFetcher.buildUrl.
        if (url != null && url.startsWith("ndaction:")) {
            com.qd.smreader.zone.ndaction.NdActionDispatcher.getInstance(activity).dispatch(url, false);
        } else {
            android.content.Intent intent = new android.content.Intent(activity, com.qd.smreader.zone.ShowInfoBrowserActivity.class);
            intent.putExtra("code_visit_url", com.qd.smreader.common.ContentFetcher.buildUrl(url));
            activity.startActivity(intent);
        }
    }
}
