/*
 * Stand-in for the outside ludriv utility library (not served by any registry): string values
 * kept in the application's default shared preferences.
 */
package com.ludriv.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PreferenceUtils {
    private PreferenceUtils() {}

    public static void setPref(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /** The stored value, or null when none was stored. */
    public static String getPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static String getPrefOrDefault(Context context, String key, String defaultValue) {
        String value = getPref(context, key);
        return value != null ? value : defaultValue;
    }
}
