/*
 * Keeps reader settings in the "setting" preference file through SharedPrefsHelper, one key per
 * setting, behind a single shared instance that holds no state of its own. Every getter returns
 * the stored value or a fixed default. A fresh install therefore reads vertical sliding, no turn
 * animation, 3D off, day mode, download animation and sound on, and not initialized.
 */
package com.qd.smreader.setting;

import com.qd.smreader.util.SharedPrefsHelper;

/**
 * The reader's settings, kept in the preference file "setting".
 */
public final class SettingManager {
    private static final String PREF_NAME = "setting";
    private static SettingManager instance;

    /**
     * Synchronized so two first calls on different threads still create only one instance.
     */
    public static synchronized SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    /**
     * Page-turn direction: 0 slides the text up and down, 1 turns pages left and right.
     */
    public void setTurnOrientation(int orientation) {
        SharedPrefsHelper.putValue(PREF_NAME, "turn_orientation", orientation, int.class);
    }

    public int getTurnOrientation() {
        // The cast matches the int.class passed, and the default 0 means sliding up and down.
        return (Integer) SharedPrefsHelper.getValue(PREF_NAME, "turn_orientation", 0, int.class);
    }

    /**
     * Page-turn animation: -1 none (sliding), 0 the page flip.
     */
    public void setTurnAnimation(int animation) {
        SharedPrefsHelper.putValue(PREF_NAME, "turn_animation", animation, int.class);
    }

    public int getTurnAnimation() {
        // Reads -1, no animation, until a value is stored.
        return (Integer) SharedPrefsHelper.getValue(PREF_NAME, "turn_animation", -1, int.class);
    }

    public void set3dTurnEnabled(boolean enabled) {
        SharedPrefsHelper.putValue(PREF_NAME, "turn_3d", enabled, boolean.class);
    }

    public boolean is3dTurnEnabled() {
        return (Boolean) SharedPrefsHelper.getValue(PREF_NAME, "turn_3d", false, boolean.class);
    }

    public void setNightMode(boolean night) {
        SharedPrefsHelper.putValue(PREF_NAME, "night_mode", night, boolean.class);
    }

    public boolean isNightMode() {
        return (Boolean) SharedPrefsHelper.getValue(PREF_NAME, "night_mode", false, boolean.class);
    }

    /**
     * Whether a book put on the shelf from a download link flies there in an animation.
     */
    public boolean isDownloadAnimEnabled() {
        // This class only reads this key, and it reads true until the key holds a value.
        return (Boolean) SharedPrefsHelper.getValue(PREF_NAME, "download_anim", true, boolean.class);
    }

    /**
     * Read the same way as the animation flag: true until the key holds a value.
     */
    public boolean isDownloadSoundEnabled() {
        return (Boolean) SharedPrefsHelper.getValue(PREF_NAME, "download_sound", true, boolean.class);
    }

    /**
     * Whether the first run of this version has been set up (preset books on the shelf).
     */
    public void setInitialized(boolean initialized) {
        SharedPrefsHelper.putValue(PREF_NAME, "initialized", initialized, boolean.class);
    }

    public boolean isInitialized() {
        // False until setInitialized(true) has stored a value.
        return (Boolean) SharedPrefsHelper.getValue(PREF_NAME, "initialized", false, boolean.class);
    }
}
