/*
 * Thin static wrappers that open the private app_preferences file on each call and read or write a
 * single value.
 */
package com.helper;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored values, all in one SharedPreferences file. */
public class Preferences {
    private static final String FILE_NAME = "app_preferences";

    private static SharedPreferences preferences(Context context) {
        // Any Context of the app reaches the same file, so activities, services and tests all see
        // the same values.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value without waiting for the disk.
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
