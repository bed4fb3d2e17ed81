/*
 * Reads and writes private SharedPreferences values of five types through reflection, choosing the
 * getter or editor method from a table keyed by the value's class. Two static initializers fill
 * the tables for boolean, String, int, long and float. putValue looks up the old value, commits
 * the new one and then calls every registered listener with both values. saveSession and
 * loadSession store five fields of a UserSession under package-prefixed keys in the session file.
 */
package com.qd.smreader.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.zone.sessionmanage.UserSession;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SharedPrefsHelper {
    /**
     * Keys are primitive classes such as int.class, so a lookup with Integer.class finds nothing.
     */
    private static HashMap<Class, Method> getterMethods = new HashMap<Class, Method>();
    private static HashMap<Class, Method> setterMethods;
    /**
     * Keyed by observer name, created on first registration and dropped by clearChangeListeners.
     */
    private static HashMap<String, PrefChangeListener> changeListeners;
    /** the signed-in session, in the app's own preferences, which other apps can't read */
    private static final String SESSION_PREFS = "session";

    public static Object getValue(String prefName, String keyName, Object defaultValue, Class dataType) {
        return readValue(prefName, keyName, defaultValue, dataType);
    }

    private static Object readValue(String prefName, String keyName, Object defaultValue, Class dataType) {
        Object value = null;
        // An unregistered type, for example double.class, leaves method null and the call returns
        // null instead of defaultValue.
        Method method = getterMethods.get(dataType);
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (null != method) {
            try {
                // invoke unboxes defaultValue to the primitive parameter and boxes the result, so
                // an int read comes back as an Integer.
                value = method.invoke(prefs, keyName, defaultValue);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Reflection errors are printed and also yield null.
        return value;
    }

    public static void putValue(String prefName, String keyName, Object value, Class dataType) {
        Method method = setterMethods.get(dataType);
        Object oldValue = null;
        boolean isContainKey = false;
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // The old value is read only for an existing key, so for a new key listeners get null
            // as oldValue with isOldKey false.
            isContainKey = prefs.contains(keyName);
            if (isContainKey) {
                Method getterMethod = getterMethods.get(dataType);
                if (dataType == int.class) {
                    oldValue = getterMethod.invoke(prefs, keyName, 0);
                } else if (dataType == long.class) {
                    oldValue = getterMethod.invoke(prefs, keyName, 0);
                } else if (dataType == float.class) {
                    oldValue = getterMethod.invoke(prefs, keyName, 0);
                } else if (dataType == boolean.class) {
                    oldValue = getterMethod.invoke(prefs, keyName, false);
                } else if (dataType == String.class) {
                    oldValue = getterMethod.invoke(prefs, keyName, null);
                }
            }

            // The write is committed synchronously before any listener runs, so listeners that
            // read the preferences see the new value.
            method.invoke(editor, keyName, value);
            editor.commit();
            // Listeners run on the calling thread in HashMap order, which is not defined, and each
            // one is called for every file and key.
            if (changeListeners != null) {
                Iterator<Map.Entry<String, PrefChangeListener>> it = changeListeners.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, PrefChangeListener> entry = it.next();
                    PrefChangeListener listener = entry.getValue();
                    if (listener != null) {
                        listener.onSharePrefValueChanged(prefName, keyName, value, oldValue, isContainKey);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void clearPrefs(String prefName) {
        SharedPreferences prefs =
                ApplicationInit.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Removes every key in the named file; commit blocks until it is written, and no change
        // listener is told.
        prefs.edit().clear().commit();
    }

    public static void removePref(String prefName, String prefKey) {
        SharedPreferences prefs =
                ApplicationInit.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Likewise commits synchronously and bypasses the change listeners.
        prefs.edit().remove(prefKey).commit();
    }

    public static Map<String, ?> getAllPrefs(String prefName) {
        SharedPreferences prefs =
                ApplicationInit.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return prefs.getAll();
    }

    public static void addChangeListener(String observerName, PrefChangeListener listener) {
        if (changeListeners == null) {
            changeListeners = new HashMap<String, PrefChangeListener>();
        }

        // A null listener is ignored, so it never removes an entry already registered under that
        // name; a non-null one replaces it.
        if (listener != null) {
            changeListeners.put(observerName, listener);
        }
    }

    public static void clearChangeListeners() {
        if (changeListeners != null) {
            changeListeners.clear();
            // Setting the map to null lets putValue skip notification until a listener is added
            // again.
            changeListeners = null;
        }
    }

    static {
        // Runs after the getterMethods initializer above, since static initializers execute in
        // textual order.
        try {
            getterMethods.put(boolean.class,
                    SharedPreferences.class.getDeclaredMethod("getBoolean", String.class, boolean.class));
            getterMethods.put(String.class,
                    SharedPreferences.class.getDeclaredMethod("getString", String.class, String.class));
            getterMethods.put(int.class, SharedPreferences.class.getDeclaredMethod("getInt", String.class, int.class));
            getterMethods.put(long.class,
                    SharedPreferences.class.getDeclaredMethod("getLong", String.class, long.class));
            getterMethods.put(float.class,
                    SharedPreferences.class.getDeclaredMethod("getFloat", String.class, float.class));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    static {
        // A missing method would be printed and leave the table filled only for the types
        // registered before it.
        setterMethods = new HashMap<Class, Method>();
        try {
            setterMethods.put(boolean.class,
                    SharedPreferences.Editor.class.getDeclaredMethod("putBoolean", String.class, boolean.class));
            setterMethods.put(String.class,
                    SharedPreferences.Editor.class.getDeclaredMethod("putString", String.class, String.class));
            setterMethods.put(int.class,
                    SharedPreferences.Editor.class.getDeclaredMethod("putInt", String.class, int.class));
            setterMethods.put(long.class,
                    SharedPreferences.Editor.class.getDeclaredMethod("putLong", String.class, long.class));
            setterMethods.put(float.class,
                    SharedPreferences.Editor.class.getDeclaredMethod("putFloat", String.class, float.class));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public interface PrefChangeListener {
        /**
         * isOldKey is true when the key existed before the write, in which case oldValue holds its
         * previous value.
         */
        void onSharePrefValueChanged(String prefName, String keyName, Object value, Object oldValue, boolean isOldKey);
    }

    public static void saveSession(UserSession session) {
        // A null session writes nothing, leaving any stored session as it was.
        if (null == session) {
            return;
        }
        // Each field is a separate commit, so listeners fire five times, once per key.
        putValue(SESSION_PREFS, ApplicationInit.packageName + ".password", session.getPassword(), String.class);
        putValue(SESSION_PREFS, ApplicationInit.packageName + ".userid", session.getUserId(), String.class);
        putValue(SESSION_PREFS, ApplicationInit.packageName + ".token", session.getToken(), String.class);
        putValue(SESSION_PREFS, ApplicationInit.packageName + ".flag", session.getFlag(), int.class);
        putValue(SESSION_PREFS, ApplicationInit.packageName + ".logintype", session.getLoginType(), int.class);
    }

    public static UserSession loadSession() {
        // A field never saved comes back as null for the strings and 0 for flag and login type.
        UserSession session = new UserSession();
        session.setPassword((String) getValue(SESSION_PREFS, ApplicationInit.packageName + ".password", null, String.class));
        session.setUserId((String) getValue(SESSION_PREFS, ApplicationInit.packageName + ".userid", null, String.class));
        session.setToken((String) getValue(SESSION_PREFS, ApplicationInit.packageName + ".token", null, String.class));
        session.setFlag((Integer) getValue(SESSION_PREFS, ApplicationInit.packageName + ".flag", 0, int.class));
        session.setLoginType((Integer) getValue(SESSION_PREFS, ApplicationInit.packageName + ".logintype", 0, int.class));
        return session;
    }

}
