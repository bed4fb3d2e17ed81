/*
 * Turns each HTTP outcome into a PostStruct tagged with the action id given at construction and
 * passes it to LoginResponseManager.processResponse. The error code is -1 on failure and 0 on
 * success.
 */
package com.elvedor.android.protocol.pay;

import com.nd.net.data.ResponseData;
import com.elvedor.android.protocol.base.PostStruct;
import com.elvedor.android.protocol.login.LoginResponseManager;
import com.qd.http.okhttp.callback.DataCallback;

import okhttp3.Call;

public class PayRequestResponseCallback extends DataCallback {

    private int requestAction;

    public PayRequestResponseCallback(int action) {
        requestAction = action;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // A failure carries an empty ResponseData, so handlers must check errorCode before reading
        // the data.
        PostStruct struct = new PostStruct(requestAction, new ResponseData());
        struct.errorCode = -1;
        LoginResponseManager.getInstance().processResponse(struct);
    }

    @Override
    public void onResponse(ResponseData response, int id) {
        PostStruct struct = new PostStruct(requestAction, response);
        struct.errorCode = 0;
        LoginResponseManager.getInstance().processResponse(struct);
    }

}
