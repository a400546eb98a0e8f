/*
 * Wraps Android debug logging and short toasts; the tagless log writes under "ilsalib", and
 * isDebugMode reads the flag from whatever ConfigLoader last loaded, so it only reflects the
 * config once newInstance has run.
 */
package com.bravavo.ilsalib.ilsautils.debug;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bravavo.ilsalib.ilsautils.info.ConfigLoader;

/**
 * Logging and short toasts for the library and the app.
 */
public class DebugUtils {
    private static final String TAG = "ilsalib";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The "debugMode" setting that ConfigLoader read; false before it has run.
     */
    public static boolean isDebugMode() {
        ConfigLoader loader = ConfigLoader.getInstance();
        return loader != null && loader.getAppInfo().isDebugMode();
    }
}
