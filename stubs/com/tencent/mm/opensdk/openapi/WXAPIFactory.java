// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not installed here.
// WeChat is not on this device: each request is answered, as the WeChat app answers, by opening the
// app's <package>.wxapi entry activity with a response that says it could not be sent. A login (auth)
// request is answered as WeChat does once the user agrees: OK, with a code for this app and scope.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored here, unlike the SDK.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context, appId);
    }

    private static final class StandInApi implements IWXAPI {

        private final Context context;

        private final String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always false here; the SDK's reports whether the WeChat app is actually installed.
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // There is no req.checkArgs() call here, so an incomplete request is still answered;
            // the SDK's sendReq returns false for one.
            BaseResp resp = newResp(req.getType());
            if (resp == null) {
                return false;
            }
            if (req instanceof SendAuth.Req) {
                ((SendAuth.Resp) resp).code = String.format("c%08x", (appId + ((SendAuth.Req) req).scope).hashCode());
            } else {
                resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
                resp.errStr = "WeChat is not installed";
            }
            resp.transaction = req.transaction;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            String entry = req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            Intent intent = new Intent().setClassName(context, context.getPackageName() + entry);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle bundle = intent == null ? null : intent.getExtras();
            if (bundle == null || !bundle.containsKey("_wxapi_command_type")) {
                return false;
            }
            BaseResp resp = newResp(bundle.getInt("_wxapi_command_type"));
            if (resp == null) {
                return false;
            }
            resp.fromBundle(bundle);
            handler.onResp(resp);
            return true;
        }

        private static BaseResp newResp(int type) {
            switch (type) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                return new SendAuth.Resp();
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                return new SendMessageToWX.Resp();
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                return new com.tencent.mm.opensdk.modelpay.PayResp();
            default:
                return null;
            }
        }
    }
}
