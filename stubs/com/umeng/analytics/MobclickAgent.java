// Stand-in for the Umeng analytics SDK's MobclickAgent: records the calls it gets in a list
// instead of sending them anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    /** Each call as "name:arguments", in order. */
    public static final List<String> events = new ArrayList<String>();

    public static void setDebugMode(boolean debug) {
        events.add("setDebugMode:" + debug);
    }

    public static void openActivityDurationTrack(boolean track) {
        events.add("openActivityDurationTrack:" + track);
    }

    /**
     * Records only the name; Umeng's version fetches the online parameters from its server.
     */
    public static void updateOnlineConfig(Context context) {
        events.add("updateOnlineConfig");
    }

    public static void onResume(Context context) {
        events.add("onResume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        events.add("onPause:" + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        events.add("onEvent:" + eventId + "," + label);
    }
}
