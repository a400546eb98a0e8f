/*
 * Opens the named file in private mode on every call and does one get, put or clear on it. Writes
 * use commit, so they are on disk when the method returns.
 */
package com.las.core;

import android.content.Context;

/**
 * The SDK's shared preferences (one file per name, private to the app).
 */
public final class PrefsUtils {
    private PrefsUtils() {
    }

    public static String getString(Context context, String prefsName, String key, String defValue) {
        // defValue is returned only when the key is missing; a non-string value under the key
        // throws ClassCastException.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String prefsName, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void clearPrefs(Context context, String prefsName) {
        // Empties the whole file, not just the SDK's own keys in it.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
