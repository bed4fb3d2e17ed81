// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which is not installed here:
// the listener of a QQ or QZone share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
