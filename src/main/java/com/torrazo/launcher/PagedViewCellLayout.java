/*
 * Lays out page items in a grid of fixed-size cells inside a vertically scrolling container, and
 * reports grid geometry to callers. The constructor builds the ScrollView and the
 * CellChildrenLayout grid inside it. Items go into that grid through addItemToCell, while this
 * view's own children are the scroll view and, in subclasses, a refresh button. Cell counts come
 * from setGridSize or calculateCellCount. onMeasure turns the available width into a horizontal
 * gap and hands counts and gaps to the grid before measuring it. The content type, set once per
 * page, picks the gap rule and may replace the grid with a hint.
 */
package com.torrazo.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alinaapps.launcher.R;
import com.bravavo.ilsalib.ilsautils.debug.DebugUtils;

/**
 * A page that lays out its items in a grid of cells inside a scroll view.
 */
public class PagedViewCellLayout extends RelativeLayout implements PageCellHost {

    /**
     * Current cell size in pixels; onMeasure works out free space from the default copies below
     * instead.
     */
    private int cellWidth;
    private int cellHeight;

    private int defaultCellWidth;
    private int defaultCellHeight;

    /**
     * Spacing between cells in pixels; -1 until onMeasure computes them.
     */
    private int widthGap;
    private int heightGap;

    /**
     * Fixed gaps; both stay -1 here, and onMeasure uses them only when both are zero or more.
     */
    private int overrideHeightGap;
    private int overrideWidthGap;

    /**
     * Pixel bound on the horizontal gap: an upper limit on the widgets tab and a lower limit on
     * every other tab.
     */
    private int maxGap;

    /**
     * Grid that holds the page items; it sits inside scrollView, so rows beyond the visible height
     * scroll.
     */
    protected CellChildrenLayout childrenLayout;

    private ScrollView scrollView;

    private int cellCountX;
    private int cellCountY;

    private String contentTypeName;

    private int contentTypeId;

    /**
     * Vertical gap that onMeasure copies into heightGap on its computed path.
     */
    private int pendingGap;

    private ContentType contentType;

    public PagedViewCellLayout(Context context) {
        this(context, null);
    }

    public PagedViewCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedViewCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.setAlwaysDrawnWithCacheEnabled(false);
        scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Resources resources = context.getResources();

        cellWidth = resources.getDimensionPixelSize(R.dimen.apps_customize_cell_width);
        defaultCellWidth = cellWidth;
        cellHeight = resources.getDimensionPixelSize(R.dimen.apps_customize_cell_height);
        defaultCellHeight = cellHeight;
        DebugUtils.log("PagedViewCellLayout","PagedViewCellLayout init: " + cellCountX + ", " + cellCountY);
        widthGap = heightGap = -1;
        overrideHeightGap = overrideWidthGap = -1;
        maxGap = resources.getDimensionPixelSize(R.dimen.apps_customize_max_gap);
        // The grid receives the initial cell size and the -1 gaps now; onMeasure sends the
        // computed gaps later.
        childrenLayout = new CellChildrenLayout(context);
        childrenLayout.setCellDimensions(cellWidth, cellHeight);
        childrenLayout.setGaps(widthGap, heightGap);
        scrollView.addView(childrenLayout);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        addView(scrollView);
    }

    public View getChildView(int index) {
        return childrenLayout.getChildAt(index);
    }

    @Override
    public void clearChildren() {
        childrenLayout.removeAllViews();
        // Drop the hardware layer
        setLayerType(LAYER_TYPE_NONE, null);
    }

    public void setGridSize(int x, int y) {
        cellCountX = 4;
        cellCountY = y;
        childrenLayout.setCellCountX(cellCountX);
        childrenLayout.setCellCountY(cellCountY);
        requestLayout();
    }

    /**
     * Each count is the smaller of the requested value and what fits, so asking for 5 columns
     * where only 4 fit gives 4.
     */
    public void calculateCellCount(int maxWidth, int maxHeight, int x,
                                   int y) {
        cellCountX = Math.min(x, calculateCellCountX(maxWidth));
        cellCountY = Math.min(y, calculateCellCountY(maxHeight));
        DebugUtils.log("PagedViewCellLayout","calculateCellCount: " + y + ", " + calculateCellCountY(maxHeight));
        requestLayout();
    }

    /**
     * Rejects a column outside 0 to cellCountX - 1 or a negative row and returns false without
     * adding anything. Rows are not bounded above because the grid scrolls. A negative span is
     * widened to the full row or column count before the item is added at position.
     */
    public boolean addItemToCell(View child, int position, int childId, PagedViewCellLayoutParams layoutParams) {
        if (layoutParams.cellX < 0 || layoutParams.cellX > cellCountX - 1 || layoutParams.cellY < 0) {
            return false;
        }
        if (layoutParams.spanX < 0) {
            layoutParams.spanX = cellCountX;
        }
        if (layoutParams.spanY < 0) {
            layoutParams.spanY = cellCountY;
        }
        child.setId(childId);
        childrenLayout.addView(child, position, layoutParams);
        return true;
    }

    /**
     * One gap is added to the width because n cells need only n - 1 gaps: with no padding, width
     * 720, cellWidth 160 and widthGap 10, (720 + 10) / 170 gives 4. The result is never below 1.
     */
    public int calculateCellCountX(int width) {
        return Math.max(1, (width - (getPaddingLeft() + getPaddingRight()) + widthGap) / (cellWidth + widthGap));
    }

    public void clearKeyListeners() {
        int childCount = childrenLayout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View childAt = childrenLayout.getChildAt(i);
            childAt.setOnKeyListener(null);
        }
    }

    public void setPendingGap(int width, int height) {
        pendingGap = height;
    }

    public int calculateCellCountY(int height) {
        return Math.max(1, (height - (getPaddingTop() + getPaddingBottom()) + heightGap)
                / (cellHeight + heightGap));
    }

    /**
     * Pixel center of cell (x, y), counting padding and the gaps before it; for x = 2, cellWidth
     * 160, widthGap 10 and no padding, 320 + 20 + 80 gives 420.
     */
    public int[] getCellCenter(int x, int y) {
        return new int[]{getPaddingLeft() + cellWidth * x + widthGap * x + cellWidth / 2, getPaddingTop() + cellHeight * y + heightGap * y + cellHeight / 2};
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();

        // Cancel long press for all children
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.cancelLongPress();
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof PagedViewCellLayoutParams;
    }

    /**
     * Offsets count whole cells only, without padding or gaps.
     */
    public int getCellOffsetX(int xIndex) {
        return cellWidth * xIndex;
    }

    public int getCellOffsetY(int yIndex) {
        return cellHeight * yIndex;
    }

    /**
     * Layout params of any other type fail checkLayoutParams and are converted here.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new PagedViewCellLayoutParams(layoutParams);
    }

    public int getCellCountX() {
        return cellCountX;
    }

    public int getCellCountY() {
        return cellCountY;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public CellChildrenLayout getChildrenLayout() {
        return childrenLayout;
    }

    /**
     * A negative gap counts as 0; three rows of 100 px with heightGap 8 give 300 + 16 = 316.
     */
    int getContentHeight() {
        if (cellCountY > 0) {
            return cellCountY * cellHeight + Math.max(0, heightGap) * (cellCountY - 1);
        }

        return 0;
    }

    public ContentType getContentType() {
        return contentType;
    }

    int getContentWidth() {
        return getWidthBeforeFirstLayout() + getPaddingLeft() + getPaddingRight();
    }

    @Override
    public int getPageChildCount() {
        return childrenLayout.getChildCount();
    }

    /**
     * Same rule as getContentHeight applied across columns, so it needs only the cell counts and
     * current gap, not a measure pass.
     */
    int getWidthBeforeFirstLayout() {
        if (cellCountX > 0) {
            return cellCountX * cellWidth + Math.max(0, widthGap) * (cellCountX - 1);
        }
        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each refresh button is a 48 dp square placed 8 dp from the right edge, with its bottom
        // 104 dp above the bottom of the display rather than of this view. Its visibility follows
        // shouldShowRefreshButton on every layout. Every other child fills the padded area.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshFloatButton) {
                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                int refreshButtonSize = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 48, metrics);
                int refreshButtonPadding = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 8, metrics);
                int refreshButtonBottomPadding = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 96, metrics);
                DebugUtils.log("refreButton onlayout: " + (getWidth() - refreshButtonPadding - refreshButtonSize) + ", " + (metrics.heightPixels - refreshButtonPadding - refreshButtonSize - refreshButtonBottomPadding)
                        + ", " + (getWidth() - refreshButtonPadding)
                        + ", " + (metrics.heightPixels - refreshButtonPadding - refreshButtonBottomPadding)
                );
                child.layout(getWidth() - refreshButtonPadding - refreshButtonSize,
                        metrics.heightPixels - refreshButtonPadding -refreshButtonSize - refreshButtonBottomPadding,
                        getWidth() - refreshButtonPadding,
                        metrics.heightPixels - refreshButtonPadding - refreshButtonBottomPadding);
                if (!((PagedViewCellLayoutOthers)this).shouldShowRefreshButton()) {
                    child.setVisibility(GONE);
                } else {
                    child.setVisibility(VISIBLE);
                }
            } else {
                child.layout(getPaddingLeft(), getPaddingTop(),
                        right - left - getPaddingRight(), bottom - top - getPaddingBottom());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Number of gaps between columns and between rows; with one column or row it is 0 and the
        // division below is skipped.
        int maxWidthGap = cellCountX - 1;
        int maxHeightGap = cellCountY - 1;

        if ((overrideWidthGap >= 0) && (overrideHeightGap >= 0)) {
            DebugUtils.log("PagedViewCellLayout", "width gap debug: " + cellCountX + ", " + maxGap);
            widthGap = overrideWidthGap;
            heightGap = overrideHeightGap;
        } else {
            // Free width is what the default cell widths leave after padding, shared across the
            // column gaps. Example: 720 px inner width and 4 cells of 160 leave 80, and 80 / 3
            // gives 26; with maxGap 20 the widgets tab uses 20 and other tabs use 26.
            int hSpace = widthSpecSize - getPaddingLeft() - getPaddingRight();
            int vSpace = heightSpecSize - getPaddingTop() - getPaddingBottom();
            int hFreeSpace = hSpace - (cellCountX * defaultCellWidth);
            int vFreeSpace = vSpace - (cellCountY * defaultCellHeight);
            if (contentType == AppCategoryManager.getInstance().getCategoryHelper().getWidgetsTab()) {
                widthGap = Math.min(maxGap, maxWidthGap > 0 ? (hFreeSpace / maxWidthGap) : 0);
            } else {
                widthGap = Math.max(maxGap, maxWidthGap > 0 ? (hFreeSpace / maxWidthGap) : 0);
            }
            DebugUtils.log("PagedViewCellLayout", "width gap debug: " + cellCountX + ", " + maxGap + ", " + (maxWidthGap != 0 ? hFreeSpace / maxWidthGap : 0));
            // The vertical gap is not worked out from free space; it comes from setPendingGap.
            heightGap = pendingGap;

            childrenLayout.setGaps(widthGap,heightGap * 5);
        }

        // Under AT_MOST the view shrinks to the exact grid size: padding plus cells plus the gaps
        // between them.
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            widthSpecSize = getPaddingLeft() + getPaddingRight() + (cellCountX * cellWidth)
                    + ((cellCountX - 1) * widthGap);
            heightSpecSize = getPaddingTop() + getPaddingBottom() + (cellCountY * cellHeight)
                    + ((cellCountY - 1) * heightGap);
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof RefreshFloatButton) {
                // The refresh button is placed in onLayout without measuring
            } else {
                // Each non-button child, in practice the scroll view, is forced to the inner size,
                // so the page scrolls instead of growing.
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSpecSize - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSpecSize - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);

                DebugUtils.log("PagedViewCellLayout","Measure child " + contentTypeName + ": " + childHeightMeasureSpec + ", parent: " + heightSpecSize);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

                // The grid gets the current counts before it is measured with this view's own
                // specs.
                childrenLayout.setCellCountX(cellCountX);
                childrenLayout.setCellCountY(cellCountY);
                childrenLayout.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        DebugUtils.log("PagedViewCellLayout","measurePage " + contentTypeName + ": " + cellCountX + ", " + cellCountY );

        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Claims touches above the bottom of the last item even when no child handled them.
        boolean result = super.onTouchEvent(ev);
        int count = getPageChildCount();
        if (count > 0) {
            float y = ev.getY();
            count--;
            View finalAppView = getChildView(count);
            int bottom = finalAppView.getBottom();
            float baseline = bottom;
            // With an incomplete last row, also accept touches in the upper half of the next row
            if ((int) Math.ceil(getPageChildCount()
                    / (float) getCellCountX()) < getCellCountY()) {
                // Example: 10 items in 4 columns fill 3 rows; when the page has 4 rows, the touch
                // zone reaches half a cell height below the last item.
                baseline = (bottom + (cellHeight / 2));
            }
            // Returning true keeps the event inside this page.
            if (result || (y < baseline)) {
                return true;
            }
        }
        return result;
    }

    @Override
    protected void setChildrenDrawingCacheEnabled(boolean enabled) {
        // Applies to the grid items, not to this view's direct children.
        childrenLayout.setChildrenDrawingCacheEnabled(enabled);
    }

    /**
     * type must not be null; its name is also passed on as the grid's title. The hint is checked
     * here, once the page knows its type.
     */
    public void setContentType(ContentType type) {
        contentTypeName = type.toString();
        contentTypeId = type.getId();
        contentType = type;
        // The grid gets the type name as its title before the hint check.
        childrenLayout.setParentTitle(contentTypeName);

        // Show a hint instead of the grid when the most used page has no apps
        if(contentType == AppCategoryManager.getInstance().getCategoryHelper().getFavTab() && (AppCategoryManager.getInstance().getInfoList(false).size()==0)){
            // Removes the scroll view and grid from this view, so the grid is no longer shown and
            // the hint takes the page.
            removeAllViews();
            TextView hint = new TextView(getContext());
            hint.setText("Your most used app will be placed here");
            hint.setTextColor(Color.WHITE);
            hint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
            hint.setGravity(13);
            addView(hint);
        }
    }
}
