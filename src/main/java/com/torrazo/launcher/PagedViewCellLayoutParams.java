/*
 * Layout params that carry an item's cell position and span on a grid page.
 */
package com.torrazo.launcher;

import android.view.ViewGroup;

/**
 * Layout params of an item of a PagedViewCellLayout grid: its cell and how many cells it spans.
 */
public class PagedViewCellLayoutParams extends ViewGroup.LayoutParams {
    public int cellX;
    public int cellY;
    public int spanX = 1;
    public int spanY = 1;

    /**
     * Copies only the width and height of source, leaving the cell at 0, 0 and the span at 1 by 1.
     */
    public PagedViewCellLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public PagedViewCellLayoutParams(int cellX, int cellY, int spanX, int spanY) {
        // Width and height are both MATCH_PARENT, while the cell and span fields carry the item's
        // place on the grid.
        super(MATCH_PARENT, MATCH_PARENT);
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
    }
}
