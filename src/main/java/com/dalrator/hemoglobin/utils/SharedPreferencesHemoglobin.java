/*
 * Keeps one SharedPreferences file and one Editor in static fields set by init, and every put or
 * clear commits at once through that shared editor. init must run before any other method, because
 * the getters and setters use these fields directly.
 */
package com.dalrator.hemoglobin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Storing and fetching data in Android's shared preferences
 */
public class SharedPreferencesHemoglobin {

    //Shared preferences file name
    public static final String PREF_NAME = "Hemoglobin";

    /**
     * Shared by all writers; each put stages one value and commits it at once, so nothing stays
     * pending between calls.
     */
    private static SharedPreferences.Editor editor;
    private static boolean isInit;
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // Later calls return early, so only the first Context passed is used.
        if (isInit) {
            return;
        }
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        isInit = true;
    }

    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public static void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public static void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }


    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static String  getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public static void clearSharedPrefs() {
        // Removes every key in the "Hemoglobin" file, not only keys written through this class.
        editor.clear();
        editor.commit();
    }
}
