package com.torrazo.launcher;

/**
 * Told when the drawer's pages scroll to another tab's page.
 *
 * @see AppsCustomizePagedView#setOnScrollListener
 */
public interface ScrollListener {
    /**
     * @param tabIndex the tab of the page now shown
     * @param delta 1 when it lies right of the previous one, -1 when left, 0 when the same
     */
    void onScrollTo(int tabIndex, int delta);
}
