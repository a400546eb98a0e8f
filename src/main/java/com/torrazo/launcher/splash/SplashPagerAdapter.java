package com.torrazo.launcher.splash;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Supplies the splash pager with the fragment instances built by SplashActivity, so the pager
 * shows the same objects on which the activity calls playAnimation.
 */
public class SplashPagerAdapter extends FragmentPagerAdapter {

    final SplashActivity activity;

    public SplashPagerAdapter(SplashActivity activity,
                              FragmentManager fragmentManager) {
        super(fragmentManager);

        this.activity = activity;
    }

    // POSITION_NONE: pages are always recreated
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt fragment at this index instead of creating a new one.
        return (Fragment) this.activity.pages
                .get(position);
    }

    @Override
    public int getCount() {
        return this.activity.pages.size();
    }
}
