/*
 * Orders InstalledAppInfo by launchCount, highest first, by subtracting a's count from b's. For
 * example, counts 7 and 3 give -4, so the app with 7 sorts first.
 */
package com.torrazo.launcher;

import java.util.Comparator;

public class AppComparators {

    /**
     * Most launched first.
     */
    public static Comparator<InstalledAppInfo> byLaunchCount() {
        return new Comparator<InstalledAppInfo>() {
            @Override
            public int compare(InstalledAppInfo a, InstalledAppInfo b) {
                return b.launchCount - a.launchCount;
            }
        };
    }
}
