/*
 * Answers the SDK-sandbox check with false for every context and intent, so each tab activity
 * ShuCheng starts goes the ordinary way.
 */
package com.qd.smreader.home;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host (Robolectric) does not answer the SDK-sandbox check that ActivityThread makes when an
 * ActivityGroup (ShuCheng) starts its tab activities: none of this app's activities is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
