/*
 * Runs before any activity and sets up shared state. It records whether the screen is large, then
 * initializes the settings, the utility library and the cloud SDK. Last, it enables the memory
 * cleaner's screen monitor as the settings say, which is why the settings must be initialized
 * first.
 */
package com.torrazo.launcher;

import android.app.Application;

import com.alinaapps.launcher.R;
import com.bravavo.ilsalib.ilsautils.LibCore;
import com.milanix.analytics.LasSdk;
import com.torrazo.launcher.settings.LauncherSettings;
import com.torrazo.launchercleaner.ScreenMonitor;

/**
 * Sets up what the screens read through getInstance() before any activity runs: the settings,
 * the utility library, the cloud SDK and the memory cleaner's screen monitor.
 */
public class LauncherApplication extends Application {
    /**
     * Read once from resources in onCreate, and false until then.
     */
    private static boolean screenLarge;

    @Override
    public void onCreate() {
        super.onCreate();
        screenLarge = getResources().getBoolean(R.bool.is_large_screen);
        LauncherSettings.initialize(this);
        LibCore.init(this);
        LasSdk.init(this, getString(R.string.las_app_id), getString(R.string.las_client_key));
        ScreenMonitor.getInstance(getApplicationContext()).setEnabled(LauncherSettings.getInstance().isCleanLockscreen());
    }

    public static boolean isScreenLarge() {
        return screenLarge;
    }
}
