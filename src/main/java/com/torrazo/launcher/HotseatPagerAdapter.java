/*
 * Feeds the hotseat's content layouts to its ViewPager, reusing the same page views rather than
 * creating new ones. When the hotseat loops, the pager sees 10000 positions and
 * Hotseat.toPageIndex maps each one onto a page, so one view may be asked for at two positions.
 * instantiateItem moves the view to the newer position and records it in positions. destroyItem
 * removes a view only while it is still recorded at the position being destroyed.
 */
package com.torrazo.launcher;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * Hotseat pages for its ViewPager. When looping, positions run far both ways from 5000 and wrap
 * onto the pages.
 */
class HotseatPagerAdapter extends PagerAdapter {
    private static final int LOOPING_COUNT = 10000;
    private final Hotseat hotseat;
    /**
     * The position each page shows now: a page that moved on to a new position stays there when
     * its old position is destroyed.
     */
    private final HashMap<View, Integer> positions = new HashMap<View, Integer>();

    HotseatPagerAdapter(Hotseat hotseat) {
        this.hotseat = hotseat;
    }

    @Override
    public int getCount() {
        // Without looping, the count is just the number of pages.
        return hotseat.isLooping() ? LOOPING_COUNT : hotseat.contentLayouts.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = hotseat.contentLayouts.get(hotseat.toPageIndex(position));
        // A view can have only one parent, so it is detached from wherever it sits, which may be
        // this same container at an older position.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        positions.put(page, position);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // If the view has since been added again for a newer position, its recorded position no
        // longer matches, and it stays in the container.
        if (positions.get(object) == position) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page views serve as their own keys.
        return view == object;
    }
}
