package com.torrazo.launcher;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alinaapps.launcher.R;

import java.util.ArrayList;

/**
 * Row of page markers that shows at most a fixed number of markers around the active one.
 */
public class PageIndicator extends LinearLayout {

    /**
     * Marker indices shown by the last update, as [start, end); compared on the next update to
     * tell whether the window moved.
     */
    private int[] visibleRange;
    private int maxVisible;

    // Current state
    private ArrayList markers;
    /**
     * Changed only by setActiveMarker; adding or removing markers re-applies this same index.
     */
    private int activeIndex;

    private LayoutInflater inflater;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getLayoutTransition() is used here and in the transition helpers without a null check, so
     * this view needs a LayoutTransition set (for example through animateLayoutChanges) before
     * construction finishes.
     */
    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        visibleRange = new int[2];
        markers = new ArrayList();

        // Load the maximum number of visible pages
        TypedArray typedArray = context.obtainStyledAttributes(attrs, PagedViewStyleables.PageIndicator, defStyle, 0);
        // Falls back to 15 markers when the first attribute of the styleable is not set.
        maxVisible = typedArray.getInteger(0, 15);
        visibleRange[0] = 0;
        visibleRange[1] = 0;
        inflater = LayoutInflater.from(context);

        typedArray.recycle();

        // Set up the initial layout transition
        getLayoutTransition().setDuration(175);
    }

    private void enableTransitions() {
        LayoutTransition transitioner = getLayoutTransition();
        transitioner.enableTransitionType(LayoutTransition.APPEARING);
        transitioner.enableTransitionType(LayoutTransition.DISAPPEARING);
        transitioner.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        transitioner.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
    }

    private void disableTransitions() {
        LayoutTransition transitioner = getLayoutTransition();
        transitioner.disableTransitionType(LayoutTransition.APPEARING);
        transitioner.disableTransitionType(LayoutTransition.DISAPPEARING);
        transitioner.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
        transitioner.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
    }

    /**
     * The index is not clamped; it must be a current marker index or ArrayList.get throws.
     */
    void setMarkerIcons(int index, PageMarker icons) {

        // Update the icons for this marker
        ((PageIndicatorMarker) markers.get(index)).setIcons(icons.activeIcon, icons.inactiveIcon);
    }

    void addMarker(int index, PageMarker icons, boolean animate) {
        // Clamped to [0, size], so any index past the end (addMarkers passes Integer.MAX_VALUE)
        // appends.
        index = Math.max(0, Math.min(index, markers.size()));

        // Create a new marker and add it
        PageIndicatorMarker marker = (PageIndicatorMarker) inflater.inflate(
                R.layout.page_indicator_marker, this, false);
        marker.setIcons(icons.activeIcon, icons.inactiveIcon);
        markers.add(index, marker);

        // Refresh the marker states for the active index
        updateMarkers(activeIndex, animate);
    }

    /**
     * Slides a window of at most maxVisible markers so currentIndex sits near its middle, clamped
     * at both ends. With 20 markers and maxVisible 15, index 3 gives [0, 15), 12 gives [5, 20),
     * and 18 also gives [5, 20).
     */
    void updateMarkers(int currentIndex, boolean animate) {
        if (currentIndex < 0)
            new Throwable().printStackTrace();
        // Figure out where the markers are changing
        int max = Math.min(markers.size(), maxVisible);
        int mid = max / 2;
        int currPos = Math.max(0, currentIndex - mid);
        int nextEnd = Math.min(markers.size(), currPos + maxVisible);
        int nextPos = nextEnd - Math.min(markers.size(), max);
        boolean rangeChanged = (visibleRange[0] != nextPos) || (visibleRange[1] != nextEnd);

        // Suppress transitions unless animating
        if (!animate) {
            // Views added or removed below would otherwise run the appear and disappear
            // animations; they are turned back on at the end of this method.
            disableTransitions();
        }

        // Remove all views outside this visible range
        for (int i = getChildCount() - 1; i >= 0; --i) {
            PageIndicatorMarker marker = (PageIndicatorMarker) getChildAt(i);
            int markerIndex = markers.indexOf(marker);

            if (markerIndex < nextPos || markerIndex >= nextEnd) {
                removeView(marker);
            }
        }

        // Update the states of markers
        for (int i = 0; i < markers.size(); ++i) {
            boolean visible = (nextPos <= i && i < nextEnd);
            boolean currentlyVisible = (indexOfChild((PageIndicatorMarker) markers.get(i)) > -1);
            PageIndicatorMarker marker = (PageIndicatorMarker) markers.get(i);

            if (visible) {
                // Add the marker if its not currently visible
                if (!currentlyVisible) {
                    // Markers are visited in ascending order after out-of-range views are gone, so
                    // inserting at i - nextPos keeps children in marker order.
                    addView(marker, i - nextPos);
                }
                // Update the active marker
                if (i == currentIndex) {
                    // When the window moved, state changes jump without animation; otherwise they
                    // fade.
                    marker.setActive(rangeChanged);
                } else {
                    marker.setInactive(rangeChanged);
                }
            } else {
                // Always update the state of a non-visible marker so that when it next does become
                // visible, it will show the correct state
                marker.setInactive(true);
            }
        }

        // Re-enable transitions
        if (!animate) {
            enableTransitions();
        }

        this.visibleRange[0] = nextPos;
        this.visibleRange[1] = nextEnd;
    }

    void addMarkers(ArrayList icons, boolean animate) {
        for (int i = 0; i < icons.size(); i++) {
            addMarker(Integer.MAX_VALUE, (PageMarker) icons.get(i), animate);
        }
    }

    void removeAllMarkers(boolean animate) {
        while (markers.size() > 0) {
            // Always removes the last marker, because removeMarker clamps the index to size - 1.
            removeMarker(Integer.MAX_VALUE, animate);
        }
    }

    void removeMarker(int index, boolean animate) {
        if (markers.size() > 0) {
            // An empty list returns without refreshing; otherwise the index is clamped to [0, size
            // - 1].
            index = Math.max(0, Math.min(markers.size() - 1, index));
            markers.remove(index);

            // Refresh the marker states for the active index
            updateMarkers(activeIndex, animate);
        }
    }

    void setActiveMarker(int index) {
        activeIndex = index;
        // Switching pages never animates markers being added or removed.
        updateMarkers(index, false);
    }
}
