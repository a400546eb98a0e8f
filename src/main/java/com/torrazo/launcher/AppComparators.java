package com.torrazo.launcher;

import java.util.Comparator;

public class AppComparators {

    /**
     * Most launched first.
     */
    public static Comparator<AppInfo2> byLaunchCount() {
        return new Comparator<AppInfo2>() {
            @Override
            public int compare(AppInfo2 a, AppInfo2 b) {
                return b.launchCount - a.launchCount;
            }
        };
    }
}
