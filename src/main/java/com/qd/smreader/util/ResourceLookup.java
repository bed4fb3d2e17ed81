/*
 * Resolves resource IDs and strings by name within the app's package, using the package name and
 * resources cached by init.
 */
package com.qd.smreader.util;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceLookup {
    private static String packageName;

    private static Resources resources;

    /**
     * Must run before any lookup; until then every getter throws NullPointerException.
     */
    public static void init(Context context) {
        packageName = context.getPackageName();
        resources = context.getResources();
    }

    public static int getLayoutId(String layoutName) {
        return resources.getIdentifier(layoutName, "layout", packageName);
    }

    public static int getResourceId(String resourceName) {
        // With an empty type, the name itself must carry the type, as in "drawable/icon".
        return resources.getIdentifier(resourceName, "", packageName);
    }

    public static int getDrawableId(String drawableName) {
        return resources.getIdentifier(drawableName, "drawable", packageName);
    }

    public static int getDimenId(String dimenName) {
        return resources.getIdentifier(dimenName, "dimen", packageName);
    }

    public static String getStringByName(String stringName) {
        // An unknown name resolves to 0, which getString rejects by throwing.
        return resources.getString(resources.getIdentifier(stringName, "string", packageName));
    }
}
