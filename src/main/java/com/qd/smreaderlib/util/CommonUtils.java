/*
 * Reads a text file that a copy in the app's files directory may override, and fills an object's
 * public fields from a JSON object by reflection. parseObject and JsonParser both go through
 * fillObject and differ in whether key case matters.
 */
package com.qd.smreaderlib.util;

import android.content.Context;

import com.qd.smreader.util.format.ValueFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Text files of the app, and JSON objects mapped onto the public fields of data classes.
 */
public class CommonUtils {

	/**
	 * The file of that name in the app's files directory, else the bundled asset; null when
	 * neither can be read.
	 */
	public static String readTextFile(Context context, String name) {
		try {
			// A file of the same name in the files directory wins over the bundled asset.
			File file = new File(context.getFilesDir(), name);
			return ValueFormatter.readString(file.exists() ? new FileInputStream(file) : context.getAssets().open(name));
		} catch (IOException e) {
			// A missing asset also ends here, since opening it throws an IOException.
			return null;
		}
	}

	/** A new object of the class filled from the JSON, keys matched in any case. */
	public static Object parseObject(Class<?> cls, JSONObject json, boolean includeSuper) {
		try {
			return fillObject(cls.newInstance(), json, includeSuper, true);
		} catch (Exception e) {
			// Any failure, such as a missing no-arg constructor or a field that cannot be set,
			// comes out as IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Sets each public field (String, boolean, int, long, double; with includeSuper also the
	 * inherited ones) from the JSON value of the same name; objects and arrays are left out.
	 */
	public static Object fillObject(Object target, JSONObject json, boolean includeSuper, boolean ignoreCase) {
		// getFields returns public fields including inherited ones, getDeclaredFields only this
		// class's own fields, so the public check below matters for the second.
		Field[] fields = includeSuper ? target.getClass().getFields() : target.getClass().getDeclaredFields();
		for (Field field : fields) {
			if (Modifier.isStatic(field.getModifiers()) || !Modifier.isPublic(field.getModifiers())) {
				continue;
			}
			String key = ignoreCase ? findKey(json, field.getName()) : field.getName();
			Object value = key == null ? null : json.opt(key);
			// A skipped key leaves the field at its current value; nested objects and arrays are
			// never mapped.
			if (value == null || value == JSONObject.NULL || value instanceof JSONObject || value instanceof JSONArray) {
				continue;
			}
			try {
				Class<?> type = field.getType();
				if (type == String.class) {
					// Any scalar becomes text, e.g. the number 12 becomes "12".
					field.set(target, String.valueOf(value));
				} else if (type == boolean.class) {
					// optBoolean gives false for anything but true or the text "true"; the number
					// calls give 0, or NaN for double, when the value cannot be read as a number,
					// and "3.9" into an int field gives 3. Fields of other types, such as Integer
					// or float, are left alone.
					field.setBoolean(target, json.optBoolean(key));
				} else if (type == int.class) {
					field.setInt(target, json.optInt(key));
				} else if (type == long.class) {
					field.setLong(target, json.optLong(key));
				} else if (type == double.class) {
					field.setDouble(target, json.optDouble(key));
				}
			} catch (IllegalAccessException e) {
				// A public final field ends here, since it cannot be set.
				throw new IllegalStateException(e);
			}
		}
		return target;
	}

	/**
	 * The first key equal to name ignoring case, in the object's key order; null when none
	 * matches.
	 */
	private static String findKey(JSONObject json, String name) {
		java.util.Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (key.equalsIgnoreCase(name)) {
				return key;
			}
		}
		return null;
	}
}
