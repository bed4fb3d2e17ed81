// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk), which is not installed here:
// the answer of the Weibo app to a share (errCode 0 ok, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;

    public String errMsg;
}
