/*
 * Lets a paged view count a page's items and clear them.
 */
package com.torrazo.launcher;

/**
 * A page of a PagedView, which unloads the items of pages far from the current one.
 */
interface PageCellHost {
    int getPageChildCount();

    /**
     * Removes the page's items.
     */
    void clearChildren();
}
