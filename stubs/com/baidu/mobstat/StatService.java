// Stand-in for the Baidu mobile statistics SDK's StatService: records the calls it gets in a
// list instead of sending them anywhere.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatService {

    /** Each call as "name:arguments", in order. */
    public static final List<String> events = new ArrayList<String>();

    public static void setAppKey(String key) {
        events.add("setAppKey:" + key);
    }

    public static void setAppChannel(Context context, String channel, boolean withCache) {
        events.add("setAppChannel:" + channel);
    }

    public static void setOn(Context context, int flags) {
        events.add("setOn:" + flags);
    }

    public static void setDebugOn(boolean debug) {
        events.add("setDebugOn:" + debug);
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
