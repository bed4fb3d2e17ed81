// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk): the app's handle on the Weibo app.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean sendRequest(Activity activity, String text);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
