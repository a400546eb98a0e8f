/*
 * Lays out item views in a grid of fixed-size cells. The page sets cell size, gaps and counts;
 * onMeasure sizes each child to its span and takes the height from the rows in use, and onLayout
 * puts each child at its cell's offset inside columns centred in the width. Cell size and gaps
 * must be set before a layout pass, since both passes read them; the count setters request no
 * layout themselves.
 */
package com.torrazo.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The grid of a PagedViewCellLayout: places each item at its cell (PagedViewCellLayoutParams),
 * cells of a fixed size with gaps between them. It is as tall as its rows, so the page's scroll
 * view scrolls the rows that don't fit.
 */
public class CellChildrenLayout extends ViewGroup {
    private int cellWidth;
    private int cellHeight;
    private int widthGap;
    private int heightGap;
    /**
     * Column count, read only in onLayout to centre the grid; children may still sit beyond it.
     */
    private int cellCountX;
    private int cellCountY;

    public CellChildrenLayout(Context context) {
        super(context);
    }

    public void setCellDimensions(int width, int height) {
        cellWidth = width;
        cellHeight = height;
        requestLayout();
    }

    /**
     * A negative gap (not computed yet) counts as 0.
     */
    public void setGaps(int widthGap, int heightGap) {
        this.widthGap = Math.max(0, widthGap);
        this.heightGap = Math.max(0, heightGap);
        requestLayout();
    }

    public void setCellCountX(int x) {
        cellCountX = x;
    }

    public void setCellCountY(int y) {
        cellCountY = y;
    }

    /**
     * The title of the page, read out for the grid.
     */
    public void setParentTitle(String title) {
        setContentDescription(title);
    }

    @Override
    public void setChildrenDrawingCacheEnabled(boolean enabled) {
        super.setChildrenDrawingCacheEnabled(enabled);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof PagedViewCellLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new PagedViewCellLayoutParams(p);
    }

    /**
     * The width is the given one; the height holds cellCountY rows or, if more, the rows the items
     * reach.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = cellCountY;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            PagedViewCellLayoutParams lp = (PagedViewCellLayoutParams) child.getLayoutParams();
            // A child at cellY 3 with spanY 2 needs 5 rows, so rows becomes max(cellCountY, 5).
            rows = Math.max(rows, lp.cellY + lp.spanY);
            // A span of n cells covers n cells plus the n-1 gaps inside it; spanX 2 with cellWidth
            // 100 and widthGap 10 gives 210.
            child.measure(MeasureSpec.makeMeasureSpec(lp.spanX * cellWidth + (lp.spanX - 1) * widthGap, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.spanY * cellHeight + (lp.spanY - 1) * heightGap, MeasureSpec.EXACTLY));
        }
        // With no rows only the padding is reported; 3 rows of 80 with a gap of 8 give 256 plus
        // padding.
        int height = getPaddingTop() + getPaddingBottom() + (rows > 0 ? rows * cellHeight + (rows - 1) * heightGap : 0);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    /**
     * The cellCountX columns are centred in the width.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int gridWidth = cellCountX * cellWidth + Math.max(0, cellCountX - 1) * widthGap;
        // Leftover width is split evenly on both sides; when the grid is wider than the space, it
        // starts at the left padding and does not shift left.
        int startX = getPaddingLeft() + Math.max(0, (r - l - getPaddingLeft() - getPaddingRight() - gridWidth) / 2);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            PagedViewCellLayoutParams lp = (PagedViewCellLayoutParams) child.getLayoutParams();
            // Each column step is one cell plus one gap, and gaps sit only between cells, matching
            // the gridWidth sum.
            int left = startX + lp.cellX * (cellWidth + widthGap);
            int top = getPaddingTop() + lp.cellY * (cellHeight + heightGap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
