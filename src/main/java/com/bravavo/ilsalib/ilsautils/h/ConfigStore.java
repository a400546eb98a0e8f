/*
 * Keeps the context given to init and writes the version name under "version_name" in the
 * "ilsalib" preferences file, the same file DataInit counts starts in.
 */
package com.bravavo.ilsalib.ilsautils.h;

import android.content.Context;

/**
 * Records the app's version name in the library's preferences; getInstance returns null until
 * init, and each init call replaces the instance.
 */
public class ConfigStore {
    private static ConfigStore instance;

    private Context context;

    private ConfigStore(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new ConfigStore(context);
    }

    public static ConfigStore getInstance() {
        return instance;
    }

    public void save(String versionName) {
        // commit writes synchronously, so the value is on disk when save returns.
        context.getSharedPreferences("ilsalib", Context.MODE_PRIVATE).edit()
                .putString("version_name", versionName).commit();
    }
}
