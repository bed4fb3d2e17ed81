/*
 * Resolves a resource id at run time from its name and type; the id is 0 when the app's package
 * has no such resource.
 */
package com.elvedor.android.util;

import android.content.Context;

/**
 * Looks up a resource of the app by its type and name.
 */
public class MResource {
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
