package com.torrazo.launcher.splash;

import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.support.v4.app.p;

/**
 * Serves the activity's pages list by index. The page count follows the list's size.
 */
public class SplashPagerAdapter extends p {

    final SplashActivity activity;

    public SplashPagerAdapter(SplashActivity activity,
                              l fragmentManager) {
        super(fragmentManager);

        this.activity = activity;
    }

    // POSITION_NONE: pages are always recreated
    @Override
    public int a(Object object) {
        return -2;
    }

    @Override
    public Fragment a(int position) {
        // Position must be a valid index into pages, which is filled in initViews before this
        // adapter is set.
        return (Fragment) this.activity.pages
                .get(position);
    }

    @Override
    public int b() {
        return this.activity.pages.size();
    }
}
