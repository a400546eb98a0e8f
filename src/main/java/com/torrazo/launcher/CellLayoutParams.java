/*
 * Carries both grid placement and free pixel placement; which one applies depends on the parent
 * and on customPosition.
 */
package com.torrazo.launcher;

import android.widget.FrameLayout;

/**
 * Layout params of a CellLayout child (cell and span) and of a DragLayer child placed at a custom
 * position (x, y with width and height).
 */
public class CellLayoutParams extends FrameLayout.LayoutParams {
    public int cellX;
    public int cellY;
    public int spanX = 1;
    public int spanY = 1;
    /**
     * False keeps the view in its cell when others are reordered.
     */
    public boolean canReorder = true;
    public int x;
    public int y;
    /**
     * True when the DragLayer places the view at x, y.
     */
    public boolean customPosition;

    public CellLayoutParams(int cellX, int cellY, int spanX, int spanY) {
        // Grid children fill their slot; CellLayout measures them exactly to their spans anyway.
        super(MATCH_PARENT, MATCH_PARENT);
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
    }

    /**
     * Leaves the cell at 0,0 with a one-cell span; the pixel fields stay 0 until set.
     */
    public CellLayoutParams(int width, int height) {
        super(width, height);
    }
}
