/*
 * Dispatches broadcasts by action to the AppCategoryManager singleton; any other action is
 * ignored.
 */
package com.torrazo.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Categories kept aside for new apps: "cachedetect" (the alarm AppCategoryManager sets) posts the
 * notification about them, "cacheapp" (a tap on it) moves the apps into those tabs.
 */
public class CacheAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppCategoryManager manager = AppCategoryManager.getInstance();
        // With no manager instance yet, the broadcast is dropped instead of acted on.
        if (manager == null) {
            return;
        }
        // The constant comes first in equals, so a null action simply matches neither branch.
        if ("com.alinaapps.launcher.cachedetect".equals(intent.getAction())) {
            manager.notifyCacheApps();
        } else if ("com.alinaapps.launcher.cacheapp".equals(intent.getAction())) {
            manager.moveCachedApps();
        }
    }
}
