// Stand-in for the Facebook Android SDK (com.facebook): the result listener of a Facebook dialog.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
