/*
 * A GridLayout with a fixed column count that also serves as a PageCellHost, so page code can
 * count and clear its widgets without knowing the concrete layout.
 */
package com.torrazo.launcher;

import android.content.Context;
import android.view.View;
import android.widget.GridLayout;

/**
 * A drawer page of widgets (PagedViewWidget) in a grid. The layout listener runs after each
 * layout, when the widgets have their sizes.
 */
public class CellPage extends GridLayout implements PageCellHost {
    private Runnable onLayoutListener;

    public CellPage(Context context, int cellCountX) {
        super(context);
        setColumnCount(cellCountX);
    }

    public void setOnLayoutListener(Runnable listener) {
        onLayoutListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The listener runs after the superclass has placed the children, so it sees their final
        // bounds; it fires on every pass, changed or not.
        super.onLayout(changed, left, top, right, bottom);
        if (onLayoutListener != null) {
            onLayoutListener.run();
        }
    }

    public void clearKeyListeners() {
        int count = getChildCount();
        // Reaches the direct children only.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setOnKeyListener(null);
        }
    }

    @Override
    public int getPageChildCount() {
        return getChildCount();
    }

    @Override
    public void clearChildren() {
        removeAllViews();
    }
}
