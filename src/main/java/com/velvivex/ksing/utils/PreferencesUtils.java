/*
 * Static reads and writes on the app's default SharedPreferences, one call per key and type. Each
 * call fetches the preferences from the given context again, and the saves use apply, which writes
 * to disk in the background.
 */
package com.velvivex.ksing.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's default preferences, key by key.
 */
public class PreferencesUtils {

    public static boolean loadPrefBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    /**
     * Settings that device tools may set (such as "vivo_karaoke") are kept with the others.
     */
    public static boolean loadPrefBooleanWriteable(Context context, String key, boolean defValue) {
        // Reads the same default preferences as loadPrefBoolean, so a value written by
        // savePrefBoolean is seen by both.
        return loadPrefBoolean(context, key, defValue);
    }

    public static void savePrefBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int loadPrefInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void savePrefInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static String loadPrefString(Context context, String key, String defValue) {
        // defValue comes back only when the key is absent; a key stored with another type throws
        // ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }
}
