/*
 * Reads a JSON resource once per newInstance call into an immutable AppInfo holding the support
 * address and debug flag, and keeps the last loaded loader in a static field for getInstance.
 * Loading happens in the constructor on the calling thread, so any read or parse failure surfaces
 * from newInstance.
 */
package com.bravavo.ilsalib.ilsautils.info;

import android.content.Context;

import com.alinaapps.launcher.R;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the library's settings shipped with the app (res/raw/ilsalib_config.json).
 * getInstance returns null until newInstance has run; each newInstance call reloads the file.
 */
public class ConfigLoader {
    private static ConfigLoader instance;

    private AppInfo appInfo;

    private ConfigLoader(Context context) {
        InputStream in = context.getResources().openRawResource(R.raw.ilsalib_config);
        // The \\A delimiter matches only the start of input, so next returns the whole stream as
        // one token; an empty resource makes next throw NoSuchElementException.
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        try {
            JSONObject json = new JSONObject(text);
            // Both keys are required: a missing key or a value of the wrong type throws
            // JSONException, which becomes the IllegalStateException below.
            appInfo = new AppInfo(json.getString("supportEmail"), json.getBoolean("debugMode"));
        } catch (JSONException e) {
            throw new IllegalStateException("res/raw/ilsalib_config.json", e);
        }
    }

    public static ConfigLoader newInstance(Context context) {
        // The static field is replaced before returning, so AppInfo objects callers already hold
        // stay as they were.
        instance = new ConfigLoader(context);
        return instance;
    }

    public static ConfigLoader getInstance() {
        return instance;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public static class AppInfo {
        private final String supportEmail;
        private final boolean debugMode;

        AppInfo(String supportEmail, boolean debugMode) {
            this.supportEmail = supportEmail;
            this.debugMode = debugMode;
        }

        public String getSupportEmail() {
            return supportEmail;
        }

        public boolean isDebugMode() {
            return debugMode;
        }
    }
}
