/*
 * Builds the Weibo post text off the main thread, then hands it to the Weibo share SDK on the main
 * thread. The outcome arrives later at ShareDialogActivity.onNewIntent, not here.
 */
package com.qd.smreader.share;

import android.os.AsyncTask;

import com.qd.smreader.ShareConfig;
import com.qd.smreader.share.platform.ShareData;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 分享到新浪微博：拼好微博内容后交给微博，结果回到 ShareDialogActivity.onNewIntent
 */
final class WeiboShareTask extends AsyncTask<Void, Void, String> {

    private final ShareDialogActivity activity;

    private final ShareData shareData;

    WeiboShareTask(ShareDialogActivity activity, ShareData shareData) {
        this.activity = activity;
        this.shareData = shareData;
    }

    @Override
    protected String doInBackground(Void... params) {
        // A space separates title and text, but the URL follows the text directly: title "A", text
        // "B" and URL "C" give "A BC".
        return shareData.getTitle() + " " + shareData.getText() + shareData.getUrl();
    }

    @Override
    protected void onPostExecute(String text) {
        IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(activity, ShareConfig.getPlatformConfig(SharePlatform.SINA).appSecret);
        // The app is registered with the SDK before the request is sent.
        api.registerApp();
        api.sendRequest(activity, text);
    }
}
