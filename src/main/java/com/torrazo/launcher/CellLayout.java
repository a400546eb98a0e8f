/*
 * Divides its measured area, minus padding, into countX by countY equal cells with no gaps.
 * onMeasure gives each child its span times the cell size and onLayout puts it at its cell's
 * offset. getChildAtCell and isFree scan the children to find what occupies a cell, and
 * cellAtPoint turns a screen point into cell coordinates.
 */
package com.torrazo.launcher;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of cells: each child sits in the cells given by its CellLayoutParams.
 */
public class CellLayout extends ViewGroup {
    /**
     * The CellDefaults grid holds until setCellCount replaces it.
     */
    private int countX = CellDefaults.getCellCountX();
    private int countY = CellDefaults.getCellCountY();
    /**
     * Read only when a child is added, so it has to be set before the icons go in.
     */
    private boolean isHotseat;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCellCount(int x, int y) {
        countX = x;
        countY = y;
        requestLayout();
    }

    public void setIsHotseat(boolean isHotseat) {
        this.isHotseat = isHotseat;
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    int getCellWidth() {
        // Integer division drops the remainder: 330 pixels of content over 4 columns gives 82,
        // leaving 2 unused at the right.
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / countX;
    }

    int getCellHeight() {
        return (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / countY;
    }

    /**
     * The child at the given cell, or null when the cell is free.
     */
    View getChildAtCell(int cellX, int cellY) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
            // Cells cover half-open ranges: a child at cellX 1 with spanX 2 occupies columns 1 and
            // 2, not 3.
            if (cellX >= lp.cellX && cellX < lp.cellX + lp.spanX && cellY >= lp.cellY && cellY < lp.cellY + lp.spanY) {
                return child;
            }
        }
        return null;
    }

    /**
     * True when the cells from cellX, cellY over the spans lie inside the grid and hold nothing.
     */
    boolean isFree(int cellX, int cellY, int spanX, int spanY) {
        // Bounds are checked first, so a span past the edge counts as not free even where those
        // cells are empty.
        if (cellX < 0 || cellY < 0 || cellX + spanX > countX || cellY + spanY > countY) {
            return false;
        }
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (getChildAtCell(x, y) != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The cell, as {x, y}, beneath a point on the screen.
     */
    int[] cellAtPoint(int screenX, int screenY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The view's screen origin and padding are subtracted before dividing; division truncates
        // toward zero, so a point less than one cell left of or above the grid still maps to index
        // 0.
        return new int[] {(screenX - location[0] - getPaddingLeft()) / getCellWidth(),
                (screenY - location[1] - getPaddingTop()) / getCellHeight()};
    }

    /**
     * Adds the child when its cell lies inside the grid. Icons in a hotseat show no label.
     */
    public boolean addViewToCell(View child, int index, int childId, CellLayoutParams lp, boolean markCells) {
        // Only the origin cell is checked here; the span and any overlap with existing children
        // are not, which isFree covers.
        if (lp.cellX < 0 || lp.cellX >= countX || lp.cellY < 0 || lp.cellY >= countY) {
            return false;
        }
        if (isHotseat && child instanceof BubbleTextView) {
            ((BubbleTextView) child).setTextColor(Color.TRANSPARENT);
        }
        child.setId(childId);
        addView(child, index, lp);
        return true;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof CellLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers, so the cell size follows the available space and
        // not the content.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(lp.spanX * cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.spanY * cellHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
            // Cells abut, so column k starts k cell widths after the left padding.
            int left = getPaddingLeft() + lp.cellX * cellWidth;
            int top = getPaddingTop() + lp.cellY * cellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
