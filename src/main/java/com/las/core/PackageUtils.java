/*
 * Queries the PackageManager about this app's own package. Both methods turn a
 * NameNotFoundException into a fallback value instead of throwing.
 */
package com.las.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class PackageUtils {
    private PackageUtils() {
    }

    /** The app's versionName, or null when the package manager does not know it. */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package data; versionName itself is null when the manifest
            // sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Whether the app is set up for Google Play services: its manifest names the services version
     * (meta-data "com.google.android.gms.version"), as the services library asks.
     */
    public static boolean hasGooglePlayServices(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all.
            return info.metaData != null && info.metaData.containsKey("com.google.android.gms.version");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
