// Stand-in for the Facebook Android SDK (com.facebook): app activation events, kept on this device only.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {

    private static int activeCount;

    private AppEventsLogger() {
    }

    public static synchronized void activateApp(Context context) {
        // Only a counter changes here, and no activation event is logged anywhere, unlike the SDK.
        activeCount++;
    }

    public static synchronized void deactivateApp(Context context) {
        if (activeCount > 0) {
            activeCount--;
        }
    }
}
