/*
 * Static wrappers over SharedPreferences that open the named file in private mode on every call,
 * so callers pass the file name each time; DataInit stores its start count through these.
 */
package com.bravavo.ilsalib.ilsautils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one key of a named preferences file; writes are committed at once.
 */
public class PrefUtils {

    /**
     * Opening by name each time stays cheap, since the platform caches SharedPreferences per file
     * name.
     */
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String file, String key, long def) {
        return prefs(context, file).getLong(key, def);
    }

    public static void putLong(Context context, String file, String key, long value) {
        // commit writes before returning, so a following get sees the value.
        prefs(context, file).edit().putLong(key, value).commit();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return prefs(context, file).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).commit();
    }

    /**
     * def is returned only when the key is missing; a value stored under the key with another type
     * makes getInt throw ClassCastException.
     */
    public static int getInt(Context context, String file, String key, int def) {
        return prefs(context, file).getInt(key, def);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).commit();
    }

    public static String getString(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }
}
