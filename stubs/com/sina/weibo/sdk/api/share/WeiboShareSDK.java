// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk), which is not installed here.
// The Weibo app is not on this device: a share is answered, as the Weibo app answers, by an Intent
// back to the sharing activity (onNewIntent) whose response says the share failed.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new StandInApi(appKey);
    }

    private static final class StandInApi implements IWeiboShareAPI {

        private final String appKey;

        StandInApi(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            return false;
        }

        @Override
        public boolean sendRequest(Activity activity, String text) {
            Intent intent = new Intent(activity, activity.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("_weibo_resp_errcode", 2);
            intent.putExtra("_weibo_resp_errstr", "Weibo is not installed (app key " + appKey + ")");
            activity.startActivity(intent);
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
                return false;
            }
            BaseResponse resp = new BaseResponse();
            resp.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
            resp.errMsg = intent.getStringExtra("_weibo_resp_errstr");
            response.onResponse(resp);
            return true;
        }
    }
}
