// Stand-in for the Facebook Android SDK (com.facebook): routes activity results to dialog callbacks.
// No Facebook screen can be opened here, so no result is ever pending.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

public final class CallbackManagerImpl implements CallbackManager {

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
