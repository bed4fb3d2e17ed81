// Stand-in for the Facebook Android SDK (com.facebook), which is not installed here: SDK set-up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /** Request codes of the SDK's own screens start here. */
    static final int REQUEST_CODE_OFFSET = 0xface;

    private static String applicationId;

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized void setApplicationId(String id) {
        applicationId = id;
    }

    public static synchronized void sdkInitialize(Context context) {
        // Only the application context is kept here; the SDK's own set-up, such as reading the app
        // ID from the manifest, does not happen.
        applicationContext = context.getApplicationContext();
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= REQUEST_CODE_OFFSET && requestCode < REQUEST_CODE_OFFSET + 100;
    }
}
