/*
 * Keeps a start counter in the "ilsalib" preferences file: init adds one to the stored count, and
 * getLaunchCount reads it, giving 0 before any init.
 */
package com.bravavo.ilsalib.ilsautils.d;

import android.content.Context;

import com.bravavo.ilsalib.ilsautils.prefs.PrefUtils;

/**
 * Counts the app's starts: LibCore.init runs once per start.
 */
public class DataInit {
    private static final String PREFS = "ilsalib";
    private static final String KEY_LAUNCH_COUNT = "launch_count";

    public static void init(Context context) {
        // With a stored 2 the count becomes 3; with no key yet, the default 0 gives 1.
        PrefUtils.putInt(context, PREFS, KEY_LAUNCH_COUNT, getLaunchCount(context) + 1);
    }

    public static int getLaunchCount(Context context) {
        return PrefUtils.getInt(context, PREFS, KEY_LAUNCH_COUNT, 0);
    }
}
