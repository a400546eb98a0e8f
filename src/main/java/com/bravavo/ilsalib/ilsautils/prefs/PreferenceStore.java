/*
 * Same as PrefUtils but takes its context from the LibCore singleton, so it works in code without
 * a Context once LibCore.init has run.
 */
package com.bravavo.ilsalib.ilsautils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravavo.ilsalib.ilsautils.LibCore;

/**
 * Preferences without a Context argument: uses the context given to LibCore.init, which must
 * have run.
 */
public class PreferenceStore {

    private static SharedPreferences prefs(String file) {
        return LibCore.getInstance().getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String file, String key, String def) {
        return prefs(file).getString(key, def);
    }

    public static void putString(String file, String key, String value) {
        // Committed synchronously, like the PrefUtils writes.
        prefs(file).edit().putString(key, value).commit();
    }
}
