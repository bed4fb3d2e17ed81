package com.qd.smreader.util;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceLookup {
    private static String packageName;

    private static Resources resources;

    public static void init(Context context) {
        packageName = context.getPackageName();
        resources = context.getResources();
    }

    public static int getLayoutId(String layoutName) {
        int layoutId = resources.getIdentifier(layoutName, "layout", packageName);
        return layoutId;
    }

    public static int getResourceId(String layoutName) {
        int layoutId = resources.getIdentifier(layoutName, "", packageName);
        return layoutId;
    }

    public static int getDrawableId(String drawableName) {
        int drawableId = resources.getIdentifier(drawableName, "drawable", packageName);
        return drawableId;
    }

    public static int getDimenId(String dimenName) {
        int drawableId = resources.getIdentifier(dimenName, "dimen", packageName);
        return drawableId;
    }

    public static String getStringByName(String stringName) {
        int strId = resources.getIdentifier(stringName, "string", packageName);
        String str = resources.getString(strId);
        return str;
    }
}
