/*
 * Holds a static, shared list of activities and a static size value.
 */
package com.qd.smreader.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityStack {
    public static List<Activity> activities = new ArrayList<Activity>();

    public static int maxSize = 4;

}
