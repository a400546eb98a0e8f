/*
 * Lays its children out side by side as horizontal pages and turns touch, mouse wheel, key focus
 * and accessibility actions into animated snaps between those pages. Input flows from
 * onInterceptTouchEvent and onTouchEvent, which set touchState and call snapToPage,
 * snapToPageWithVelocity or scrollToPage. Those calls end in animateToPage, which starts the
 * Scroller. computeScroll then advances it frame by frame until updateScrollAnimation moves
 * targetPage into currentPage. Page positions come from getPageOffset and getPageLeftPosition,
 * which are cached in arrays that are reset whenever the child count, spacing, scale or size
 * changes. Subclasses supply loadPage and prepareLayout, and onMeasure, onLayout and reinitPages
 * only do paged work after enablePagedLayout has set pagedLayoutEnabled.
 */
package com.torrazo.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Scroller;

import com.bravavo.ilsalib.ilsautils.debug.DebugUtils;
import com.torrazo.launcher.settings.LauncherSettings;
import com.torrazo.launcher.utils.LockScreenHelper;

import java.util.ArrayList;

public abstract class PagedView extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {
	/**
	 * Double-tap window in milliseconds, measured from the previous up event to the new down event
	 * in handleDoubleTap.
	 */
	private static final int MAX_DOUBLE_TAP_INTERVAL = 300;
	private static final int MIN_DOUBLE_TAP_INTERVAL = 40;
	/**
	 * Limit on the squared distance between two downs, so the taps must lie less than 100 px apart
	 * to count as a double tap.
	 */
	private static final int MAX_DOUBLE_TAP_POS_DIFF = 10000;

	/**
	 * Cleared by the first onLayout that has a valid currentPage; that layout jumps the scroll
	 * position to the page without animating.
	 */
	protected boolean initialScrollPending = true;
	protected Scroller scroller;
	private VelocityTracker velocityTracker;
	protected float lastTouchX;
	private float downTouchX;
	protected float touchDownY;
	/**
	 * Total absolute horizontal travel of the current gesture, reset on each down; onTouchEvent
	 * needs more than 25 px of it before a fast release counts as a fling.
	 */
	protected float accumulatedDrag;
	protected int touchSlop;
	protected OnLongClickListener longClickListener;
	private int pagingTouchSlop;
	protected int minFlingVelocity;
	private int maxFlingVelocity;
	protected int minAnimationVelocity;
	protected float density;
	/**
	 * Screen center used by the last alpha update in dispatchDraw; starting at -1 makes the first
	 * draw recompute alphas.
	 */
	private int lastCenterOffset = -1;
	/**
	 * Fraction of a pixel left over from the last drag step, added to the next delta so sub-pixel
	 * movement is carried forward rather than dropped.
	 */
	protected float scrollRemainder;
	protected float lastScrollX;
	protected float lastScrollTime;
	protected int currentPage;
	/**
	 * Page the running animation is heading to, or -1 when there is none; getNextPage and
	 * onRequestFocusInDescendants fall back to currentPage at -1.
	 */
	protected int targetPage = -1;
	protected int minSnapVelocity;
	/**
	 * Holds one of the TOUCH_STATE_ constants; onInterceptTouchEvent claims the gesture whenever
	 * this is not REST.
	 */
	protected int touchState = TOUCH_STATE_REST;
	protected boolean allowLongPress = true;
	protected boolean scrollEnabled = true;
	protected int swipeOffsetA = 0;
	protected int swipeOffsetB = 0;
	/**
	 * Last requested scroll position, even when it is out of range; scrollBy and animateToPage
	 * start from it rather than from getScrollX.
	 */
	protected int currentScrollX;
	protected boolean forceDrawAll;
	/**
	 * Scroll position that shows the last page in visual order, computed in onMeasure; scrollTo
	 * only applies positions in [0, maxScrollX].
	 */
	protected int maxScrollX;
	protected int pageSpacing;
	protected boolean verticallyCentered;
	/**
	 * Last scroll position that scrollTo actually applied; dispatchDraw and updatePageAlphas use
	 * it, so overscroll does not change the fading.
	 */
	protected int lastValidScrollX;
	protected int paddingStartA;
	protected int paddingStartB;
	protected int paddingEndA;
	protected int paddingEndB;
	protected int paddingTopA;
	protected int paddingTopB;
	protected boolean forceRefreshLayout = false;
	/**
	 * Reused by dispatchDraw on every frame to receive the first and last visible page indices.
	 */
	protected int[] visiblePageRange = new int[2];
	/**
	 * Multiplies page widths in getPageWidth; any value other than exactly 1 makes getPageOffset
	 * use the scaledOffsets cache instead of baseOffsets.
	 */
	protected float layoutScale = 1.0f;
	protected int activePointerId = INVALID_POINTER;
	protected boolean loadPagesEnabled = true;
	protected boolean fadeEnabled = true;
	protected boolean useHorizontalSlop = true;
	protected boolean pagesCreated = false;
	/**
	 * Set by beginScroll and cleared by finishScrollTransition, so onScrollStart and
	 * finishScrollTransitionLayout each run once per transition.
	 */
	protected boolean scrollTransitionActive = false;
	protected boolean pagedLayoutEnabled = false;
	View scrollIndicator;
	/**
	 * Set to false once the parent lookup for the plain indicator fails; after that
	 * getScrollingIndicator stops searching.
	 */
	private boolean hasScrollIndicator = true;
	/**
	 * Set by showScrollingIndicator before its early returns, so updateScrollingIndicator can
	 * replay the request once two or more pages exist and the indicator is allowed.
	 */
	private boolean indicatorShowPending = false;
	private boolean indicatorShowAnimated = false;
	private boolean animationsSuppressed = false;
	private ValueAnimator indicatorAnimator;
	/**
	 * Posted by showIndicatorTemporarily 650 ms after showing; it hides the indicator with a fade.
	 */
	Runnable hideIndicatorRunnable = new Runnable() {
		@Override
		public void run() {
			hideScrollingIndicator(false);
		}
	};

	/**
	 * One flag per child, where true means the page must still be loaded; reinitPages rebuilds it
	 * to match the current child count.
	 */
	protected ArrayList<Boolean> pageNeedsLoad;
	/**
	 * Copy of the last intercepted up event, obtained with MotionEvent.obtain and recycled before
	 * it is replaced; handleDoubleTap reads its time.
	 */
	private MotionEvent lastUpEvent;
	private float touchStartY;
	/**
	 * Lower bound applied to every page width in getPageWidth and getPageWidthAt.
	 */
	private int maxPageWidth;
	/**
	 * Copy of the previous intercepted down event, recycled before it is replaced; handleDoubleTap
	 * compares its position with the new down.
	 */
	private MotionEvent downEvent;
	private PageSwitchListener pageSwitchListener;
	/**
	 * Per-page caches where -1 marks an entry that has not been computed yet;
	 * updatePageOffsetCache sizes them to the child count, and they are null when there are no
	 * children.
	 */
	private int[] baseOffsets;
	private int[] scaledOffsets;
	private int[] pageLeftCache;
	/**
	 * Set when an animation starts before pagesCreated; updateScrollAnimation then loads the pages
	 * around currentPage once the animation ends.
	 */
	private boolean pendingPageLoad;
	private PageIndicator pageIndicator;
	/**
	 * Switches to the marker-based PageIndicator, enables wrap-around in the next/previous page
	 * index when the desktop loop setting is on, and enables double-tap handling.
	 */
	private boolean extendByWorkspace;
	private int indicatorStartMargin;
	private int indicatorEndMargin;

	public PagedView(Context context) {
		this(context, null);
	}

	public PagedView(Context context,
			AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagedView(
			Context context,
			AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// Attributes are read by index from PagedViewStyleables.PagedView: index 6 is the page
		// spacing, 0 to 5 are the top, start and end padding pairs, and 7 and 8 are the indicator
		// margins. Each defaults to 0, so spacing is not automatic unless it is set to -1 later.
		TypedArray typedArray = context.obtainStyledAttributes(
				attrs,
				PagedViewStyleables.PagedView,
				defStyle,
				0);
		setPageSpacing(typedArray.getDimensionPixelSize(6, 0));
		paddingStartA = typedArray.getDimensionPixelSize(2, 0);
		paddingStartB = typedArray.getDimensionPixelSize(3, 0);
		paddingEndA = typedArray.getDimensionPixelSize(4, 0);
		paddingEndB = typedArray.getDimensionPixelSize(5, 0);
		paddingTopA = typedArray.getDimensionPixelSize(0, 0);
		paddingTopB = typedArray.getDimensionPixelSize(1, 0);
		indicatorStartMargin = typedArray.getDimensionPixelSize(7, 0);
		indicatorEndMargin = typedArray.getDimensionPixelSize(8, 0);
		typedArray.recycle();
		setHapticFeedbackEnabled(false);
		// init is called from the constructor, so a subclass override runs before that subclass's
		// own field initializers have executed.
		init();
	}

	protected void init() {
		pageNeedsLoad = new ArrayList<Boolean>();
		pageNeedsLoad.ensureCapacity(32);
		scroller = new Scroller(getContext(), new ScrollInterpolator());
		currentPage = 0;
		verticallyCentered = true;

		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		pagingTouchSlop = configuration.getScaledPagingTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		density = getResources().getDisplayMetrics().density;
		// Velocity thresholds in px/s scale with density; at density 3 a fling needs 1500, a
		// velocity snap needs 750, and animation durations use a floor of 4500.
		minFlingVelocity = (int) (500.0f * density);
		minSnapVelocity = (int) (250.0f * density);
		minAnimationVelocity = (int) (1500.0f * density);
		// Registers this view as its own listener so onChildViewAdded can reset the offset caches
		// and add indicator markers.
		setOnHierarchyChangeListener(this);
	}

	/**
	 * Maps a distance ratio through a sine centred on 0.5: a ratio of 0.5 gives 0, smaller ratios
	 * give negative values and larger ones positive, so snapToPageWithVelocity's distance varies
	 * around half a screen.
	 */
	float easeOut(float dist) {
		return (float) Math
				.sin((float) ((dist - .5f) * 0.4712389167638204));
	}

	/**
	 * Wraps only when the desktop loop setting is on and extendByWorkspace is set; with 5 pages,
	 * index 4 gives 0. Otherwise it returns index + 1 unclamped, and snapToPage and
	 * snapToPageWithVelocity clamp the result.
	 */
	private int getNextPageIndex(int index) {
		if (LauncherSettings.getInstance().isDesktopLoop()
				&& extendByWorkspace) {
			return (index + 1) % getChildCount();
		}
		return index + 1;
	}

	private int getPreviousPageIndex(int index) {
		if (LauncherSettings.getInstance().isDesktopLoop()
				&& extendByWorkspace) {
			// Adding the child count first keeps the operand non-negative, because Java's % keeps
			// the dividend's sign; with 5 pages, index 0 gives (5 + 0 - 1) % 5 = 4.
			return (getChildCount() + index - 1) % getChildCount();
		}
		return index - 1;
	}

	/**
	 * Returns how far a page is from a given screen center, in units of page width plus spacing,
	 * clamped to [-1, 1]. pagePos is the screen center at which the page is centred. Example:
	 * width 1080, pages 1000 wide, spacing 0 and page 1 at offset 1040 with left 40 give pagePos
	 * 540 + 1000 = 1540, so a center of 2040 gives 500 / 1000 = 0.5.
	 */
	protected float getPageOffsetRatio(
			int scrollX,
			View page,
			int index) {

		int halfWidth = getMeasuredWidth() / 2;
		int offset = getPageOffset(index);
		int left = getPageLeftPosition(index);
		int pageWidth = getPageWidth(page);
		int pagePos = halfWidth + (offset - left);
		int scrolledPos = scrollX - pagePos;

		int realPageWidth = pageWidth + pageSpacing;
		float ratio = ((scrolledPos * 1.0f) / realPageWidth);

		return Math.max(Math.min(ratio, 1f), -1);
	}

	/**
	 * Obtains the tracker lazily on the first event of a gesture; releaseVelocityTracker recycles
	 * it and sets it to null, so the next gesture obtains a fresh one.
	 */
	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Called from setCurrentPage and updatePageAlphas; it repositions the indicator and replays a
	 * show request that was still pending.
	 */
	private void updateScrollingIndicator() {
		if (getChildCount() <= 1) {
			return;
		}
		if (!shouldShowIndicator())
			return;
		getScrollingIndicator();
		if (scrollIndicator != null) {
			positionScrollIndicator();
		}
		if (indicatorShowPending) {
			showScrollingIndicator(indicatorShowAnimated);
		}

	}

	/**
	 * Moves the indicator along the track between the two margins in proportion to scroll
	 * progress. Example: width 1080, margins 0, 4 pages, maxScrollX 3000 and scrollX 1500 give a
	 * track slot of 270 and progress 0.5, so the position is 0.5 * (1080 - 270) = 405.
	 */
	private void positionScrollIndicator() {
		boolean rtl = isLayoutRtl();
		if (!shouldShowIndicator() || scrollIndicator == null || getChildCount() == 0) {
			return;
		}

		int numPages = getChildCount();
		int indicatorWidth = getMeasuredWidth()
				- indicatorStartMargin - indicatorEndMargin;
		int indicatorContentWidth = scrollIndicator
				.getMeasuredWidth()
				- scrollIndicator.getPaddingLeft()
				- scrollIndicator.getPaddingRight();
		float scrollProgress = Math.max(
				0.0f,
				Math.min(1.0f, (rtl ? (float) (maxScrollX - getScrollX()) : getScrollX()) / maxScrollX));

		float indicatorProgress;
		if (rtl) {
			indicatorProgress = 1 - scrollProgress;
		} else {
			indicatorProgress = scrollProgress;
		}

		int indicatorPageWidth = indicatorWidth / numPages;
		int newScrollProgressPos = (int) (indicatorProgress * (indicatorWidth - indicatorPageWidth))
				+ indicatorStartMargin;

		// A resizable indicator is set to the width of one page slot; otherwise its content is
		// centred within the slot by half the difference in width.
		if (isIndicatorResizable()) {
			if (scrollIndicator.getMeasuredWidth() != indicatorPageWidth) {
				scrollIndicator.getLayoutParams().width = indicatorPageWidth;
				scrollIndicator.requestLayout();
			}
		} else {
			newScrollProgressPos += indicatorPageWidth / 2
					- indicatorContentWidth / 2;
		}

		scrollIndicator.setTranslationX(newScrollProgressPos);
	}

	/**
	 * Hook that subclasses override; returning false stops every indicator update, show and hide.
	 */
	protected boolean shouldShowIndicator() {
		return true;
	}

	protected boolean isIndicatorResizable() {
		return true;
	}

	/**
	 * Hook called from onInterceptTouchEvent when the extension swipe setting is on and the finger
	 * rose more than 150 px between down and up.
	 */
	public void onSwipeUp() {

	}

	public void onSwipeDown() {

	}

	/**
	 * Handles ACTION_POINTER_UP. The lifted pointer's index comes from the action bits. If it was
	 * the tracked pointer, the other of the first two pointers takes over, and the drag baseline,
	 * remainder and velocity history are reset so the switch causes no jump.
	 */
	private void updateActivePointer(MotionEvent ev) {
		int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

		int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == activePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			downTouchX = lastTouchX = ev.getX(newPointerIndex);
			touchDownY = ev.getY(newPointerIndex);
			scrollRemainder = 0;
			activePointerId = ev.getPointerId(newPointerIndex);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}

		}
	}

	/**
	 * Runs on each intercepted down before downEvent is replaced, so downEvent still holds the
	 * previous down. The screen locks when the gap from the previous up to this down is 40 to 300
	 * ms and the two downs are close. Example: downs at (100,200) and (160,280) give 3600 + 6400 =
	 * 10000, which is not below the limit, so nothing happens.
	 */
	protected void handleDoubleTap(MotionEvent ev) {
		if (lastUpEvent == null || downEvent == null || !extendByWorkspace)
			return;
		long lastTapInterval = ev.getEventTime()
				- lastUpEvent.getEventTime();
		if (lastTapInterval > MAX_DOUBLE_TAP_INTERVAL
				|| lastTapInterval < MIN_DOUBLE_TAP_INTERVAL)
			return;
		int tapPosDiffX = (int) downEvent.getX() - (int) ev.getX();
		int tapPosDiffY = (int) downEvent.getY() - (int) ev.getY();
		int diff = tapPosDiffX * tapPosDiffX + tapPosDiffY
				* tapPosDiffY;
		if (diff < MAX_DOUBLE_TAP_POS_DIFF) {
			DebugUtils.log("PagedView",
					"double tap");
			LockScreenHelper
					.lockScreen(getContext());
		}
	}

	/**
	 * Default drag check with the slop unscaled; subclasses can override it to pass a different
	 * scale.
	 */
	protected void onTouchDrag(MotionEvent ev) {
		checkStartDrag(ev, 1);
	}

	/**
	 * Decides whether a move turns into a page scroll. Before a scroll starts, lastTouchX still
	 * holds the down position, so xDiff is the travel since the down. A scroll starts past
	 * pagingTouchSlop when useHorizontalSlop is set, and past the scaled touchSlop otherwise. Any
	 * movement past a slop, even a purely vertical one, cancels a pending long press.
	 */
	protected void checkStartDrag(MotionEvent ev, float scale) {
		int pointerIndex = ev.findPointerIndex(activePointerId);
		if (pointerIndex == -1) {
			// no longer a valid pointer ID
			return;
		}
		final float x = ev.getX(pointerIndex);
		final float y = ev.getY(pointerIndex);
		final int xDiff = (int) Math.abs(x - lastTouchX);
		final int yDiff = (int) Math.abs(y - touchDownY);

		final int touchSlop = Math.round(this.touchSlop * scale);
		boolean xPaged = xDiff > pagingTouchSlop;
		boolean xMoved = xDiff > touchSlop;
		boolean yMoved = yDiff > touchSlop;

		if (xMoved || xPaged || yMoved) {

			boolean disallowIntercept;
			if (useHorizontalSlop) {
				disallowIntercept = xPaged;
			} else {
				disallowIntercept = xMoved;
			}

			if (disallowIntercept) {
				touchState = TOUCH_STATE_SCROLLING;
				// Counts the slop already travelled toward the fling threshold, and moves the
				// baseline to x so the page does not jump by the slop distance.
				accumulatedDrag += Math.abs(lastTouchX - x);
				lastTouchX = x;
				scrollRemainder = 0;
				lastScrollX = getScrollX();
				lastScrollTime = System.nanoTime() / 1e9f;
				beginScroll();
			}
			cancelCurrentLongPress();
		}
	}

	/**
	 * Walks pages in visual order, reversed in RTL. The first loop stops at the first page whose
	 * right edge, less padding, reaches scrollX. The second loop advances while the next page's
	 * left edge, less padding, starts before the screen's right edge. Both loops use the laid-out
	 * getX, so they reflect the setX shifts made by setCurrentPageOffset. The result is stored as
	 * ascending indices, or as -1, -1 when there are no children.
	 */
	protected void getVisiblePageRange(int[] range) {
		int minIndex = -1;
		int maxIndex = -1;
		boolean isRtl = isLayoutRtl();
		final int childCount = getChildCount();
		if (childCount > 0) {
			int screenWidth = getMeasuredWidth();
			int start = isRtl ? childCount - 1 : 0;
			int end = isRtl ? 0 : childCount - 1;
			int delta = isRtl ? -1 : 1;
			int i = start;
			View leftView = getPageAt(i);
			while (i != end) {
				if (leftView.getX() + leftView.getWidth()
						- leftView.getPaddingRight() >= getScrollX()) {
					break;
				}
				i += delta;
				leftView = getPageAt(i);
			}

			minIndex = i;

			View rightView = getPageAt(i + delta);
			while (i != end) {
				if (rightView.getX() - rightView.getPaddingLeft() >= getScrollX()
						+ screenWidth) {
					break;
				}
				i += delta;
				rightView = getPageAt(i + delta);
			}

			maxIndex = i;

			range[0] = Math.min(minIndex, maxIndex);
			range[1] = Math.max(minIndex, maxIndex);
		} else {
			range[0] = -1;
			range[1] = -1;
		}
	}

	/**
	 * True for a touch in the margin before the current page's left edge, less the spacing; RTL
	 * mirrors this to the right side. With left position 40 and spacing 0, x < 40 counts as the
	 * previous edge in LTR.
	 */
	protected boolean isTouchOnPrevEdge(float x, float y) {
		return isLayoutRtl() ? (x > (getMeasuredWidth() - getPageLeftPosition(currentPage) + pageSpacing))
				: (x < (getPageLeftPosition(currentPage) - pageSpacing));
	}

	/**
	 * With width 1080, left position 40 and spacing 0, x > 1040 counts as the next edge in LTR;
	 * RTL uses the left margin instead.
	 */
	protected boolean isTouchOnNextEdge(float x, float y) {
		return isLayoutRtl() ? (x < getPageLeftPosition(currentPage)
				- pageSpacing) : (x > (getMeasuredWidth()
				- getPageLeftPosition(currentPage) + pageSpacing));
	}

	protected int getWrappedPageIndex(int indexToMap) {
		// Convert the index passed into an index in the range 1..getPageCount()
		// - 2
		int pageCount = getPageCount() - 2;
		// Example with 6 pages, so pageCount is 4: index 0 gives -1 % 4 = -1, corrected to 3 and
		// then 4; index 5 gives 4 % 4 = 0 and then 1.
		if (pageCount == 0) {
			return 0;

		} else {
			indexToMap = (indexToMap - 1) % pageCount;
			if (indexToMap < 0) {
				indexToMap += pageCount;
			}
			indexToMap += 1;
			return indexToMap;
		}
	}

	/**
	 * Loads without forcing, so every flagged page in range is loaded with immediate false.
	 */
	protected void loadPagesAround(int position) {
		updatePageVisibility(position, false);
	}

	/**
	 * A true flag means the page still needs loading. Pages outside [first, last] are cleared and
	 * flagged. Flagged pages inside the range are then loaded and unflagged. With forceLoad only
	 * pos itself is loaded. Every child must be a PageCellHost, and pageNeedsLoad must hold an
	 * entry for each child.
	 */
	protected void updatePageVisibility(int pos, boolean forceLoad) {
		if (!loadPagesEnabled) {
			return;
		}
		final int count = getChildCount();
		// A position past the last child leaves every page and flag unchanged.
		if (pos >= count) {
			return;
		}

		// The range comes from the overridable getFirstLoadedPage and getLastLoadedPage, which
		// default to one page on each side; position 0 of 5 keeps pages 0 and 1.
		int first = getFirstLoadedPage(pos);
		int last = getLastLoadedPage(pos);
		// unload pages out of the range
		for (int i = 0; i < count; i++) {
			PageCellHost v = (PageCellHost) getPageAt(i);
			if (i < first || i > last) {
				if (v.getPageChildCount() > 0) {
					v.clearChildren();
				}
				pageNeedsLoad.set(i, true);
			}
		}
		for (int i = 0; i < count; i++) {
			if ((i != pos && forceLoad)) {
				continue;
			}
			if (first <= i && i <= last && pageNeedsLoad.get(i)) {
				// immediate is true only for pos itself, and only when forceLoad is set.
				loadPage(i, i == pos && forceLoad);
				pageNeedsLoad.set(i, false);
			}
		}
	}

	protected int getLastLoadedPage(int pos) {
		return Math.min(pos + 1, getChildCount() - 1);
	}

	protected int getFirstLoadedPage(int pos) {
		return Math.max(0, pos - 1);
	}

	/**
	 * Subclasses fill the given page's content; updatePageVisibility calls this only for flagged
	 * pages inside the load range.
	 */
	public abstract void loadPage(int page,
			boolean immediate);

	/**
	 * Identity mapping by default; the focus and rectangle requests use it to turn a child index
	 * into the page to scroll to.
	 */
	protected int getPageForChildIndex(int index) {
		return index;
	}

	/**
	 * Called by onTouchEvent on an up event when the gesture never left the REST state.
	 */
	protected void onUnhandledTouch(MotionEvent ev) {
	}

	/**
	 * Removing the pending hide first means repeated calls extend the visible time; forceSync
	 * shows the indicator without a fade.
	 */
	protected void showIndicatorTemporarily(boolean forceSync) {
		removeCallbacks(hideIndicatorRunnable);
		showScrollingIndicator(!forceSync);
		postDelayed(hideIndicatorRunnable, 650);
	}

	/**
	 * The request is stored as pending before the early returns; the replay from
	 * updateScrollingIndicator passes true, which sets alpha to 1 directly. Only the plain
	 * indicator is shown, never the PageIndicator branch. It fades in over 150 ms unless the
	 * caller asks for immediate display or animations are suppressed.
	 */
	protected void showScrollingIndicator(boolean wasImmediate) {
		indicatorShowPending = true;
		indicatorShowAnimated = true;
		if (getChildCount() <= 1) {
			return;
		}
		if (!shouldShowIndicator())
			return;
		indicatorShowPending = false;
		getScrollingIndicator();
		if (scrollIndicator != null && !extendByWorkspace) {
			positionScrollIndicator();
			// A canceled fade-out still runs its onAnimationEnd, which sets INVISIBLE, so
			// cancelling must come before the VISIBLE call for that call to win.
			cancelIndicatorAnimation();
			scrollIndicator.setVisibility(View.VISIBLE);
			if (wasImmediate || animationsSuppressed) {
				scrollIndicator.setAlpha(1f);
			} else {
				indicatorAnimator = AnimatorHelper
						.ofFloat(scrollIndicator, "alpha", new float[] { 1f });
				indicatorAnimator.setDuration(150);
				indicatorAnimator.start();
			}
		}
	}

	protected void cancelIndicatorAnimation() {
		if (indicatorAnimator != null) {
			indicatorAnimator.cancel();
		}
	}

	/**
	 * force or suppressed animations hide the indicator at once; otherwise alpha fades to 0 over
	 * 650 ms and the view becomes INVISIBLE when the fade ends.
	 */
	protected void hideScrollingIndicator(boolean force) {
		if (getChildCount() <= 1) {
			return;
		}
		if (!shouldShowIndicator())
			return;
		getScrollingIndicator();
		if (scrollIndicator != null && !extendByWorkspace) {
			positionScrollIndicator();
			cancelIndicatorAnimation();
			if (force || animationsSuppressed) {
				scrollIndicator.setVisibility(View.INVISIBLE);
				scrollIndicator.setAlpha(0f);
			} else {
				indicatorAnimator = AnimatorHelper
						.ofFloat(scrollIndicator, "alpha", new float[] { 0f });
				indicatorAnimator.setDuration(650);
				indicatorAnimator
						.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(
									Animator animation) {
								scrollIndicator.setVisibility(View.INVISIBLE);
							}
						});
				indicatorAnimator.start();
			}
		}
	}

	/**
	 * While the scroller is idle, this steps from currentPage; while an animation runs, it steps
	 * from targetPage, so repeated calls go further back. Going back from page 0 is refused in
	 * both cases, even when looping.
	 */
	public void scrollToPreviousPage() {
		DebugUtils.log("PagedView",
				"scrollLeft: " + scroller.isFinished()
						+ ", " + currentPage + ", "
						+ targetPage);
		if (scroller.isFinished()) {
			if (currentPage > 0) {
				scrollToPage(getPreviousPageIndex(currentPage));
			}
		} else if (targetPage > 0) {
			scrollToPage(getPreviousPageIndex(targetPage));
		}
	}

	/**
	 * Mirrors scrollToPreviousPage: it steps from targetPage during an animation and refuses to go
	 * past the last child.
	 */
	public void scrollToNextPage() {
		DebugUtils.log("PagedView",
				"scrollRight: " + scroller.isFinished()
						+ ", " + currentPage + ", "
						+ targetPage);
		if (scroller.isFinished()) {
			if (currentPage < getChildCount() - 1) {
				scrollToPage(getNextPageIndex(currentPage));
			}
		} else if (targetPage < getChildCount() - 1) {
			scrollToPage(getNextPageIndex(targetPage));
		}

	}

	/**
	 * The flag guard makes onScrollStart run once, even though drags and each animation call this.
	 */
	protected void beginScroll() {
		if (!scrollTransitionActive) {
			scrollTransitionActive = true;
			onScrollStart();
		}
	}

	protected void scrollToPage(int whichPage) {
		snapToPage(whichPage, 550);
	}

	/**
	 * Starts the scroller from currentScrollX by delta. Focus is cleared when it sits on the page
	 * being left. A duration of 0 becomes |delta| in ms, so a 540 px move takes 540 ms.
	 * notifyPageChanged reports the old currentPage to the listener and the new targetPage to the
	 * indicator. The final block only logs.
	 */
	protected void animateToPage(int whichPage, int delta, int duration) {
		targetPage = whichPage;
		View focusedChild = getFocusedChild();
		if (focusedChild != null
				&& whichPage != currentPage
				&& focusedChild == getPageAt(currentPage)) {
			focusedChild.clearFocus();
		}
		beginScroll();
		awakenScrollBars(duration);
		if (duration == 0) {
			duration = Math.abs(delta);
		}
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		scroller.startScroll(currentScrollX, 0, delta, 0, duration);
		// Before pages are created, the load around the target is deferred to the end of the
		// animation through pendingPageLoad.
		if (pagesCreated) {
			loadPagesAround(targetPage);
		} else {
			pendingPageLoad = true;
		}
		notifyPageChanged();
		invalidate();
		if (LauncherSettings.getInstance().isDesktopLoop()
				&& (targetPage == getPageCount() - 1 || targetPage == 0)) {
			int realPage = getWrappedPageIndex(targetPage);
			DebugUtils.log("PagedView",
					"snapToPage nextPage: " + targetPage
							+ "; realPage: " + realPage);
			DebugUtils.log("PagedView",
					"snapToPage currPage: " + currentPage
							+ ", nextpage: " + targetPage);
		}
	}

	protected void snapToNearestPage() {
		snapToPage(getPageNearestToCenterOfScreen(), 550);
	}

	/**
	 * Clamps to a valid page. The scroll that shows a page centred is its offset minus its left
	 * position: page 1 at offset 1040 with left 40 needs scrollX 1000.
	 */
	protected void snapToPage(int whichPage, int duration) {
		whichPage = Math.max(0, Math.min(whichPage, getPageCount() - 1));

		int newX = getPageOffset(whichPage)
				- getPageLeftPosition(whichPage);
		final int delta = newX - currentScrollX;
		animateToPage(whichPage, delta, duration);
	}

	/**
	 * A velocity below minSnapVelocity uses the fixed 550 ms snap. Otherwise duration = 4 * 1000 *
	 * distance / max(velocity, minAnimationVelocity), capped at 750 ms. For example, width 1080
	 * and delta 540 give ratio 0.5, so easeOut is 0 and distance is 540. At density 3 the velocity
	 * floor is 4500, so the duration is 4 * 120 = 480 ms.
	 */
	protected void snapToPageWithVelocity(int page, int velocity) {
		// getChildCount here equals getPageCount, so the clamping matches snapToPage.
		page = Math.max(0,
				Math.min(page, getChildCount() - 1));
		int halfScreenSize = getMeasuredWidth() / 2;
		int newX = getPageOffset(page) - getPageLeftPosition(page);
		final int delta = newX - currentScrollX;
		int duration = 0;
		// A slow release goes through snapToPage, which recomputes the same delta with the fixed
		// duration.
		if (Math.abs(velocity) < minSnapVelocity) {
			snapToPage(page, 550);
		} else {
			// The ratio is capped at 1 for moves longer than one screen width.
			float distanceRatio = Math.min(1f, Math.abs(delta) * 1f
					/ (halfScreenSize * 2));
			float distance = halfScreenSize + halfScreenSize
					* easeOut(distanceRatio);

			velocity = Math.abs(velocity);
			velocity = Math.max(minAnimationVelocity, velocity);
			duration = 4 * Math.round(1000 * Math.abs(distance / velocity));

			// Snap within Max Snap Duration
			duration = Math.min(duration, 750);

			animateToPage(page, delta, duration);
		}
	}

	/**
	 * Stops any animation and clears targetPage before the subclass prepareLayout. It then
	 * re-measures at the current size so offsets and maxScrollX are current, and applies the
	 * requested page, clamped, where -1 keeps the current one. Finally it marks every page as
	 * unloaded and loads around currentPage. force loads only the current page, with immediate
	 * true. Nothing happens unless paged layout and page loading are both enabled.
	 */
	protected void reinitPages(int newCurrentPage, boolean force) {
		if (!pagedLayoutEnabled || !loadPagesEnabled) {
			return;
		}
		scroller.forceFinished(true);
		targetPage = -1;
		prepareLayout();

		measure(MeasureSpec
				.makeMeasureSpec(getMeasuredWidth(),
						MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(
						getMeasuredHeight(),
						MeasureSpec.EXACTLY));

		if (newCurrentPage > -1) {
			setCurrentPage(Math.min(getPageCount() - 1, newCurrentPage));
		}

		int childCount = getChildCount();
		// Rebuilt with one entry per child, which updatePageVisibility relies on when it indexes
		// the list.
		pageNeedsLoad.clear();
		for (int i = 0; i < childCount; i++) {
			pageNeedsLoad.add(true);
		}
		updatePageVisibility(currentPage, force);
		requestLayout();
	}

	public abstract void prepareLayout();

	/**
	 * Finds indicators lazily in the parent view. With extendByWorkspace, the plain indicator is
	 * hidden and the PageIndicator is used; its markers are rebuilt whenever their count differs
	 * from the child count. Otherwise the plain indicator is looked up once, and a failed lookup
	 * disables further searches.
	 */
	protected View getScrollingIndicator() {
		if (extendByWorkspace) {
			if (pageIndicator == null) {
				ViewGroup parent = (ViewGroup) getParent();
				scrollIndicator = parent
						.findViewById(com.alinaapps.launcher.R.id.paged_view_indicator);
				scrollIndicator.setVisibility(View.GONE);

				pageIndicator = (PageIndicator) parent
						.findViewById(com.alinaapps.launcher.R.id.paged_view_indicator_launcher3);
				// The first active marker comes from the default page setting rather than from
				// currentPage.
				pageIndicator.setActiveMarker(LauncherSettings
						.getInstance().getDefaultPage());
			}
			if (getChildCount() != pageIndicator.getChildCount()) {
				// Markers are rebuilt wholesale, one per page via createPageMarker, rather than
				// adjusted one by one.
				pageIndicator.removeAllMarkers(true);
				ArrayList<PageMarker> markers = new ArrayList<PageMarker>();
				for (int i = 0; i < getChildCount(); i++) {
					markers.add(createPageMarker(i));
				}
				pageIndicator.addMarkers(markers, true);
				pageIndicator
						.setContentDescription(getCurrentPageDescription());
			}
			return pageIndicator;
		} else {
			if (hasScrollIndicator) {
				if (scrollIndicator == null) {
					ViewGroup parent = (ViewGroup) getParent();
					if (parent != null) {
						scrollIndicator = parent
								.findViewById(com.alinaapps.launcher.R.id.paged_view_indicator);
						hasScrollIndicator = (scrollIndicator != null);
						if (hasScrollIndicator) {
							scrollIndicator.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			return scrollIndicator;
		}
	}

	/**
	 * Hook for the marker shown for a page; the default creates a plain PageMarker.
	 */
	protected PageMarker createPageMarker(
			int index) {
		return new PageMarker();
	}

	protected boolean isPagedLayoutEnabled() {
		return pagedLayoutEnabled;
	}

	public void setAllowLongPress(boolean allowLongPress) {
		this.allowLongPress = allowLongPress;
	}

	/**
	 * forceFinished stops the scroller where it is, so the next computeScroll commits any
	 * targetPage. Until resumeAnimations is called, show and hide change alpha instantly.
	 */
	void suppressAnimations() {
		scroller.forceFinished(true);
		cancelIndicatorAnimation();
		animationsSuppressed = true;
	}

	void resumeAnimations() {
		animationsSuppressed = false;
	}

	public boolean isLayoutRtl() {
		return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
	}

	/**
	 * Passes the 1-based target page (or current page) and the page count to the format resource;
	 * moving to index 1 of 5 passes 2 and 5.
	 */
	protected String getCurrentPageDescription() {
		int page = (getNextPage() + 1);
		return String
				.format(getContext()
						.getString(
								com.alinaapps.launcher.R.string.default_scroll_format),
						page, getChildCount());
	}

	/**
	 * Reallocates all three caches filled with -1, and getPageOffset and getPageLeftPosition
	 * refill them lazily. It runs on child addition, spacing change, scale change and measure.
	 * With no children the caches become null and the getters compute without caching.
	 */
	protected void updatePageOffsetCache() {
		int childCount = getChildCount();
		if (childCount == 0) {
			baseOffsets = null;
			pageLeftCache = null;
			scaledOffsets = null;
			return;
		}
		baseOffsets = new int[childCount];
		pageLeftCache = new int[childCount];
		scaledOffsets = new int[childCount];
		for (int i = 0; i < childCount; i++) {
			baseOffsets[i] = -1;
			pageLeftCache[i] = -1;
			scaledOffsets[i] = -1;
		}
	}

	/**
	 * Unscaled width, raised to maxPageWidth; getPageLeftPosition uses it, so layoutScale does not
	 * shift a page's left position.
	 */
	protected int getPageWidthAt(int index) {
		View v = getPageAt(index);
		int pageWidth = v.getMeasuredWidth();
		if (maxPageWidth > pageWidth) {
			pageWidth = maxPageWidth;
		}
		return pageWidth;
	}

	/**
	 * Scaled and rounded to the nearest pixel: 1000 px at scale 0.9 gives (int)(900 + 0.5) = 900.
	 */
	protected int getPageWidth(View v) {
		int pageWidth = v.getMeasuredWidth();
		if (maxPageWidth > pageWidth) {
			pageWidth = maxPageWidth;
		}
		return (int) ((pageWidth * layoutScale) + 0.5f);
	}

	/**
	 * Gives the content x of a page's left edge. The first page in visual order starts at its own
	 * left position, and each page before the requested one adds its scaled width plus spacing.
	 * Example: left 40, pages 1000 wide, spacing 20, page 2 in LTR gives 40 + 2 * 1020 = 2080. In
	 * RTL the count starts from the last child.
	 */
	protected int getPageOffset(int index) {
		boolean rtl = isLayoutRtl();
		// Float.compare separates exactly 1 from any other scale, so scaled and unscaled results
		// never share a cache.
		final int[] offsetCache = Float.compare(
				layoutScale, 1f) == 0 ? baseOffsets
				: scaledOffsets;
		if (offsetCache != null && offsetCache[index] != -1) {
			return offsetCache[index];
		}
		if (getChildCount() == 0) {
			return 0;
		}
		int offset;
		int start = rtl ? getChildCount() - 1 : 0;
		int delta = rtl ? -1 : 1;
		int i = start;
		final int startPos = getPageLeftPosition(i);
		offset = startPos;
		while (i != index) {
			offset += getPageWidth(getPageAt(i)) + pageSpacing;
			i += delta;
		}
		if (offsetCache != null) {
			offsetCache[index] = offset;
		}
		return offset;
	}

	/**
	 * Centers the page's unscaled width inside the padded width. For example, 1080 px with no
	 * padding and a 1000 px page gives 40. The result is cached in pageLeftCache.
	 */
	protected int getPageLeftPosition(int index) {
		if (pageLeftCache != null
				&& pageLeftCache[index] != -1) {
			return pageLeftCache[index];
		}
		int availableWidth = getMeasuredWidth()
				- (getPaddingLeft() + getPaddingRight());
		int paddingLeft = getPaddingLeft();
		int left = ((availableWidth - getPageWidthAt(index)) / 2)
				+ paddingLeft;
		if (pageLeftCache != null) {
			pageLeftCache[index] = left;
		}
		return left;
	}

	/**
	 * Adds a marker at the new child's index when the PageIndicator exists, forces an alpha
	 * refresh on the next draw, and resizes the caches to the new child count.
	 */
	@Override
	public void onChildViewAdded(
			View parent,
			View child) {
		if (pageIndicator != null) {
			int index = indexOfChild(child);
			pageIndicator.addMarker(index,
					createPageMarker(index), true);
		}
		forceRefreshLayout = true;
		invalidate();
		updatePageOffsetCache();
	}

	@Override
	public void onChildViewRemoved(
			View parent,
			View child) {
	}

	/**
	 * Called both when an animation starts and when it ends, so the listener can see the same
	 * currentPage twice.
	 */
	protected void notifyPageChanged() {
		if (pageSwitchListener != null) {
			pageSwitchListener.onPageSwitch(
					getPageAt(currentPage),
					currentPage);
		}
		if (pageIndicator != null) {
			pageIndicator.setActiveMarker(getNextPage());
		}
	}

	/**
	 * The guard runs finishScrollTransitionLayout only for a transition that beginScroll started.
	 */
	protected void finishScrollTransition() {
		if (scrollTransitionActive) {
			scrollTransitionActive = false;
			finishScrollTransitionLayout();
		}
	}

	protected void finishScrollTransitionLayout() {

	}

	protected boolean isScrollTransitionActive() {
		return scrollTransitionActive;
	}

	/**
	 * Acts once per gesture: onInterceptTouchEvent resets allowLongPress to true on each down, and
	 * this sets it to false.
	 */
	protected void cancelCurrentLongPress() {
		if (allowLongPress) {
			allowLongPress = false;
			View currentPage = getPageAt(this.currentPage);
			if (currentPage != null) {
				currentPage.cancelLongPress();
			}
		}

	}

	public boolean isAllowLongPress() {
		return this.allowLongPress;
	}

	/**
	 * Keeps the current page and loads without forcing.
	 */
	protected void refreshPages() {
		reinitPages(-1, false);
	}

	protected void setExtendByWorkspace(boolean extendByWorkspace) {
		this.extendByWorkspace = extendByWorkspace;
	}

	/**
	 * The superclass gets the action first. Scroll forward and backward turn a page only when one
	 * exists in that direction; otherwise the method returns false so the action counts as
	 * unhandled.
	 */
	@Override
	public boolean performAccessibilityAction(int action,
			Bundle arguments) {
		if (super.performAccessibilityAction(action,
				arguments)) {
			return true;
		}
		switch (action) {
		case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD: {
			if (getCurrentPage() < getPageCount() - 1) {
				scrollToNextPage();
				return true;
			}
		}
			break;
		case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD: {
			if (getCurrentPage() > 0) {
				scrollToPreviousPage();
				return true;
			}
		}
			break;
		}
		return false;
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(
			AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setScrollable(getPageCount() > 1);
		// The advertised actions use the same bounds that performAccessibilityAction checks.
		if (getCurrentPage() < getPageCount() - 1) {
			info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
		}
		if (getCurrentPage() > 0) {
			info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
		}
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setScrollable(true);
		// Scroll events report the current page as both the from and to index, along with the page
		// count.
		if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
			event.setFromIndex(currentPage);
			event.setToIndex(currentPage);
			event.setItemCount(getChildCount());
		}
	}

	View getPageAt(int index) {
		return getChildAt(index);
	}

	/**
	 * A child that claims the gesture cancels the current page's long press before the request
	 * goes to the superclass.
	 */
	@Override
	public void requestDisallowInterceptTouchEvent(
			boolean disallowIntercept) {
		if (disallowIntercept) {
			getPageAt(currentPage).cancelLongPress();
		}

		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	/**
	 * Offers focusables from the current page, plus the adjacent page only in the LEFT or RIGHT
	 * direction, so a focus search sees at most two pages.
	 */
	@Override
	public void addFocusables(
			ArrayList views,
			int direction,
			int focusableMode) {
		if (currentPage >= 0 && currentPage < getPageCount()) {
			getPageAt(currentPage).addFocusables(views,
					direction, focusableMode);
		}
		if (direction == View.FOCUS_LEFT) {
			if (currentPage > 0) {
				getPageAt(currentPage - 1).addFocusables(
						views, direction, focusableMode);
			}
		} else if (direction == View.FOCUS_RIGHT) {
			if (currentPage < getPageCount() - 1) {
				getPageAt(currentPage + 1).addFocusables(
						views, direction, focusableMode);
			}
		}
	}

	/**
	 * Walks up from v to find whether it lies inside the current page; reaching this view or a
	 * non-View parent first means v is ignored.
	 */
	@Override
	public void focusableViewAvailable(View v) {
		View current = getPageAt(currentPage);
		View v1 = v;
		while (v1 != current) {
			if (v1 == this || !(v1.getParent() instanceof View))
				return;
			v1 = (View) v1.getParent();
		}
		super.focusableViewAvailable(v);
	}

	/**
	 * Arrow navigation with no target left inside the page turns one page without wrapping; at
	 * either end the superclass handles the move.
	 */
	@Override
	public boolean dispatchUnhandledMove(View focused,
			int direction) {
		if (direction == View.FOCUS_LEFT) {
			if (getCurrentPage() > 0) {
				scrollToPage(getCurrentPage() - 1);
				return true;
			}
		} else if (direction == View.FOCUS_RIGHT) {
			if (getCurrentPage() < getPageCount() - 1) {
				scrollToPage(getCurrentPage() + 1);
				return true;
			}
		}
		return super.dispatchUnhandledMove(focused,
				direction);
	}

	/**
	 * Returning true consumes every hover event here.
	 */
	@Override
	public boolean onHoverEvent(android.view.MotionEvent event) {
		return true;
	}

	/**
	 * Scrolls to the child's page when it is not current or an animation is running, and returns
	 * true as handled; otherwise it returns false and nothing moves.
	 */
	@Override
	public boolean requestChildRectangleOnScreen(View child,
			Rect rectangle, boolean immediate) {
		int page = getPageForChildIndex(indexOfChild(child));
		if (page != currentPage || !scroller.isFinished()) {
			scrollToPage(page);
			return true;
		}
		return false;
	}

	/**
	 * During an animation, focus goes to the page being scrolled to rather than to the page being
	 * left.
	 */
	@Override
	protected boolean onRequestFocusInDescendants(
			int direction, Rect previouslyFocusedRect) {
		View child = getPageAt(
				targetPage != -1 ? targetPage : currentPage);
		return (child != null) ? child.requestFocus(direction,
				previouslyFocusedRect) : false;
	}

	int getCurrentPage() {
		return currentPage;
	}

	int getNextPage() {
		return targetPage != -1 ? targetPage : currentPage;
	}

	int getPageCount() {
		return getChildCount();
	}

	PageIndicator getPagedIndicator() {
		return pageIndicator;
	}

	protected void onScrollStart() {

	}

	/**
	 * Runs from computeScroll on each frame. While the scroller runs, its position is applied,
	 * also when lastValidScrollX has not caught up, and the view keeps invalidating. On the first
	 * frame after it stops with a target set, it commits the target and finishes that bookkeeping.
	 * It returns true whenever work was done.
	 */
	protected boolean updateScrollAnimation() {
		if (scroller.computeScrollOffset()) {
			if (getScrollX() != scroller.getCurrX()
					|| getScrollY() != scroller.getCurrY()
					|| lastValidScrollX != scroller.getCurrX()) {
				scrollTo(scroller.getCurrX(),
						scroller.getCurrY());
			}
			invalidate();
			return true;
		} else if (targetPage != -1) {
			// Clamped against the current page count, which may have changed during the animation.
			currentPage = Math.max(0, Math.min(targetPage,
					getPageCount() - 1));
			targetPage = -1;
			notifyPageChanged();
			if (pendingPageLoad) {
				loadPagesAround(currentPage);
				pendingPageLoad = false;
			}
			// don't finish scroll transition if we are dragging
			if (touchState == TOUCH_STATE_REST) {
				finishScrollTransition();
			}
			AccessibilityManager accManager = (AccessibilityManager) getContext()
					.getSystemService(
							Context.ACCESSIBILITY_SERVICE);
			// Announces the new page through a scrolled event carrying the page description text.
			if (accManager.isEnabled()) {
				AccessibilityEvent ev = AccessibilityEvent
						.obtain(AccessibilityEvent.TYPE_VIEW_SCROLLED);
				ev.getText().add(getCurrentPageDescription());
				sendAccessibilityEventUnchecked(ev);
			}
			return true;
		}
		return false;
	}

	@Override
	public void computeScroll() {
		updateScrollAnimation();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {

		// When paged layout is off, normal ViewGroup measuring applies. Width must be EXACTLY; a
		// zero width or height also falls back to normal measuring.
		if (!pagedLayoutEnabled) {
			super.onMeasure(widthMeasureSpec,
					heightMeasureSpec);
			return;
		}
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec
				.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"Workspace can only be used in EXACTLY mode.");
		}

		int verticalPadding = getPaddingTop()
				+ getPaddingBottom();
		int horizontalPadding = getPaddingLeft()
				+ getPaddingRight();

		if (widthSize <= 0 || heightSize <= 0) {
			super.onMeasure(widthMeasureSpec,
					heightMeasureSpec);
			return;
		}

		// Measure all the pages to find the maximum height
		final int childCount = getChildCount();
		int maxChildHeight = 0;
		for (int k = 0; k < childCount; k++) {
			View view = getPageAt(k);
			LayoutParams lp = view.getLayoutParams();
			int childWidthMode;
			// Each page gets the padded size, measured EXACTLY unless its layout params are
			// WRAP_CONTENT, in which case AT_MOST is used.
			if (lp.width == LayoutParams.WRAP_CONTENT) {
				childWidthMode = MeasureSpec.AT_MOST;
			} else {
				childWidthMode = MeasureSpec.EXACTLY;
			}

			int childHeightMode;
			if (lp.height == LayoutParams.WRAP_CONTENT) {
				childHeightMode = MeasureSpec.AT_MOST;
			} else {
				childHeightMode = MeasureSpec.EXACTLY;
			}

			final int childWidthMeasureSpec = MeasureSpec
					.makeMeasureSpec(widthSize
							- horizontalPadding,
							childWidthMode);
			final int childheightMeasureSpec = MeasureSpec
					.makeMeasureSpec(heightSize
							- verticalPadding,
							childHeightMode);
			view.measure(childWidthMeasureSpec,
					childheightMeasureSpec);
			maxChildHeight = Math.max(maxChildHeight,
					view.getMeasuredHeight());
		}
		// Under AT_MOST the view's height is the tallest page plus padding; otherwise it is the
		// given height.
		int maxHeight = heightMode == MeasureSpec.AT_MOST ? maxChildHeight
				+ verticalPadding : heightSize;

		setMeasuredDimension(widthSize, maxHeight);
		updatePageOffsetCache();
		final int count = getChildCount();
		// A spacing of -1 means automatic: the first page's left gap, or the space to its right if
		// that is larger. Width 1080, page 1000 and left 40 give max(40, 40) = 40.
		if (count > 0 && pageSpacing == -1) {
			int gap = getPageLeftPosition(0);
			setPageSpacing(Math.max(gap, widthSize - gap
					- getChildAt(0).getMeasuredWidth()));
		}
		positionScrollIndicator();
		if (count > 0) {
			final int index = isLayoutRtl() ? 0
					: count - 1;
			// Example: 3 pages 1000 wide with left 40 and spacing 40 give a last offset of 40 + 2
			// * 1040 = 2120, so maxScrollX = 2080.
			maxScrollX = getPageOffset(index)
					- getPageLeftPosition(index);
		} else {
			maxScrollX = 0;
		}
	}

	@Override
	protected void onLayout(boolean changed,
			int left,
			int top,
			int right,
			int bottom) {
		// Places pages in visual order from the first page's left position, advancing by scaled
		// width plus spacing while each child keeps its measured width; GONE pages take no slot.
		if (!pagedLayoutEnabled || getChildCount() == 0) {
			return;
		}
		int verticalPadding = getPaddingTop()
				+ getPaddingBottom();
		int childCount = getChildCount();
		final boolean rtl = isLayoutRtl();
		final int start = rtl ? childCount - 1 : 0;
		final int end = rtl ? -1 : childCount;
		final int delta = rtl ? -1 : 1;
		int childLeft = getPageLeftPosition(start);
		int index = start;
		while (index != end) {
			View child = getPageAt(index);
			if (child.getVisibility() != View.GONE) {
				final int w = getPageWidth(child);
				final int h = child.getMeasuredHeight();

				int childTop = getPaddingTop();
				if (verticallyCentered) {
					childTop += (getMeasuredHeight()
							- verticalPadding - h) / 2;
				}
				child.layout(childLeft, childTop,
						childLeft + child.getMeasuredWidth(),
						childTop + h);
				childLeft += w + pageSpacing;
			}
			index += delta;
		}

		// The first layout with a valid page jumps straight to it, with scroll bars switched off
		// during the jump.
		if (initialScrollPending && currentPage >= 0
				&& currentPage < getChildCount()) {
			setHorizontalScrollBarEnabled(false);
			scrollToCurrentPage();
			setHorizontalScrollBarEnabled(true);
			initialScrollPending = false;
		}
	}

	/**
	 * Claims the gesture from the pages whenever touchState ends up other than REST; a move while
	 * already scrolling is claimed at once.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		if (getChildCount() <= 0) {
			return super.onInterceptTouchEvent(ev);
		}
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE)
				&& (touchState == TOUCH_STATE_SCROLLING)) {
			return true;
		}
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			if (activePointerId != INVALID_POINTER) {
				onTouchDrag(ev);
				break;
			}
			// without an active pointer the move starts a new gesture
		case MotionEvent.ACTION_DOWN:
			final float x = ev.getX();
			final float y = ev.getY();
			downTouchX = lastTouchX = x;
			touchDownY = y;
			scrollRemainder = 0;
			accumulatedDrag = 0;
			// Only the first pointer is tracked at the start of a gesture; allowLongPress is
			// re-armed for this gesture.
			activePointerId = ev.getPointerId(0);
			allowLongPress = true;

			touchStartY = ev.getY();
			handleDoubleTap(ev);
			if (downEvent != null) {
				downEvent.recycle();
			}
			downEvent = MotionEvent.obtain(ev);

			// A touch during a running animation keeps scrolling, so the finger catches the moving
			// page. An animation within touchSlop of its end is aborted instead; with touchSlop
			// 24, a scroller 10 px from its end stops.
			final int xDist = Math.abs(scroller.getFinalX()
					- scroller.getCurrX());
			boolean finishedScrolling = scroller.isFinished()
					|| xDist < touchSlop;
			if (finishedScrolling) {
				touchState = TOUCH_STATE_REST;
				scroller.abortAnimation();
			} else {
				touchState = TOUCH_STATE_SCROLLING;
			}

			if (touchState != TOUCH_STATE_PREV_PAGE
					&& touchState != TOUCH_STATE_NEXT_PAGE
					&& getChildCount() > 0) {
				// An edge touch overrides SCROLLING too, so a tap in a margin during an animation
				// becomes a one-page step.
				if (isTouchOnPrevEdge(x, y)) {
					touchState = TOUCH_STATE_PREV_PAGE;
				} else if (isTouchOnNextEdge(
						x, y)) {
					touchState = TOUCH_STATE_NEXT_PAGE;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (lastUpEvent != null) {
				lastUpEvent.recycle();
			}
			lastUpEvent = MotionEvent.obtain(ev);
			// With the extension swipe setting on, a finger that rose more than 150 px from its
			// down calls onSwipeUp, and one that fell more than 150 px calls onSwipeDown.
			if (LauncherSettings.getInstance()
					.isExtensionSwipeDown()) {
				final float yDelta = touchStartY
						- ev.getY();
				if (yDelta < -150) {
					onSwipeDown();
				}
				if (yDelta > 150) {
					onSwipeUp();
				}
			}
			// fall through to reset the touch state
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			allowLongPress = false;
			activePointerId = INVALID_POINTER;
			releaseVelocityTracker();
			break;
		// Switches to the remaining pointer and drops the velocity history; the next event obtains
		// a new tracker.
		case MotionEvent.ACTION_POINTER_UP:
			updateActivePointer(ev);
			releaseVelocityTracker();
			break;
		}
		return touchState != TOUCH_STATE_REST;
	}

	/**
	 * Moves the pages while scrolling and picks the snap target on release. States other than
	 * SCROLLING are decided in onInterceptTouchEvent, and this method always consumes the event
	 * when pages exist.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getChildCount() <= 0) {
			return super.onTouchEvent(event);
		}
		trackVelocity(event);
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			// Stopping the scroller makes the page halt under the finger; a SCROLLING state
			// already set by onInterceptTouchEvent opens the scroll transition.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			float x = event.getX();
			downTouchX = lastTouchX = x;
			scrollRemainder = 0;
			accumulatedDrag = 0;
			activePointerId = event.getPointerId(0);
			if (touchState == TOUCH_STATE_SCROLLING) {
				beginScroll();
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
			if (touchState == TOUCH_STATE_SCROLLING) {
				// Scroll to follow the motion event
				final int pointerIndex = event
						.findPointerIndex(activePointerId);
				final float x = event.getX(pointerIndex);
				float deltaX = (lastTouchX
						+ scrollRemainder - x);
				accumulatedDrag += Math.abs(deltaX);

				// Moves under one pixel are not applied, and lastTouchX stays put, so they add up
				// until a whole pixel is reached.
				if (Math.abs(deltaX) >= 1.0f) {
					lastScrollX += deltaX;
					lastScrollTime = System.nanoTime()
							/ 1e9f;
					// Once pagesCreated is set, the drag only advances lastScrollX and requests a
					// redraw instead of scrolling the view.
					if (!pagesCreated) {
						scrollBy((int) deltaX, 0);
					} else {
						invalidate();
					}
					lastTouchX = x;
					// Keeps the fraction: deltaX 3.7 scrolls 3 px and carries 0.7 into the next
					// move.
					scrollRemainder = deltaX
							- (int) deltaX;
				} else {
					awakenScrollBars();
				}

			} else {
				onTouchDrag(event);
			}

			break;
		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLLING) {
				final int activePointerId = this.activePointerId;
				final int pointerIndex = event
						.findPointerIndex(activePointerId);
				final float x = event.getX(pointerIndex);
				final VelocityTracker velocityTracker = this.velocityTracker;

				velocityTracker.computeCurrentVelocity(1000,
						maxFlingVelocity);
				final int velocityX = (int) velocityTracker
						.getXVelocity(activePointerId);
				// deltaX is the travel since the down. A significant move is over 40% of the page
				// width, for example 401 px on a 1000 px page.
				final int deltaX = (int) (x - downTouchX);
				final int pageWidth = getPageWidth(getPageAt(currentPage));

				boolean isSignificantMove = Math.abs(deltaX) > pageWidth
						* 0.4f;
				accumulatedDrag += Math.abs(lastTouchX
						+ scrollRemainder - x);
				boolean isFling = accumulatedDrag > 25
						&& Math.abs(velocityX) > minFlingVelocity;
				// A release past a third of the page but flung back against the drag direction
				// keeps the current page.
				boolean isReleaseFlingStay = Math.abs(deltaX) > pageWidth
						* 0.33f
						&& (Math.signum(velocityX) != Math
								.signum(deltaX) && isFling);

				boolean rtl = isLayoutRtl();

				// The next page lies leftwards in LTR.
				boolean dragTowardNext = rtl ? (deltaX > 0)
						: (deltaX < 0);
				boolean flingTowardNext = rtl ? (velocityX > 0)
						: (velocityX < 0);

				// Since && binds tighter than ||, this takes the previous page for a significant
				// drag away from the next page without a fling, or for any fling away from it. The
				// next branch mirrors it, and anything else snaps to the nearest page.
				if (isSignificantMove && !dragTowardNext
						&& !isFling || isFling
						&& !flingTowardNext) {
					final int nextPage = getPreviousPageIndex(currentPage);
					final int finalPage = isReleaseFlingStay ? currentPage : nextPage;
					DebugUtils.log("PagedView",
							"snapToPage left: " + finalPage
									+ ", " + nextPage);
					// The index may be -1 or past the end when not looping; snapToPageWithVelocity
					// clamps it.
					snapToPageWithVelocity(finalPage, velocityX);
				} else if (isSignificantMove && dragTowardNext
						&& !isFling || isFling
						&& flingTowardNext) {
					final int nextPage = getNextPageIndex(currentPage);
					final int finalPage = isReleaseFlingStay ? currentPage : nextPage;
					DebugUtils.log("PagedView",
							"snapToPage right: " + finalPage
									+ ", " + nextPage);
					snapToPageWithVelocity(finalPage, velocityX);
				} else {
					snapToNearestPage();
				}
			} else if (touchState == TOUCH_STATE_PREV_PAGE) {
				final int nextPage = getPreviousPageIndex(currentPage);
				if (nextPage != currentPage) {
					scrollToPage(nextPage);
				} else {
					snapToNearestPage();
				}
			} else if (touchState == TOUCH_STATE_NEXT_PAGE) {
				final int nextPage = getNextPageIndex(currentPage);
				if (nextPage != currentPage) {
					scrollToPage(nextPage);
				} else {
					snapToNearestPage();
				}
			} else {
				onUnhandledTouch(event);
			}

			touchState = TOUCH_STATE_REST;
			activePointerId = INVALID_POINTER;
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag settles on whichever page is nearest the screen center.
			if (touchState == TOUCH_STATE_SCROLLING) {
				snapToNearestPage();
			}
			touchState = TOUCH_STATE_REST;
			activePointerId = INVALID_POINTER;
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			updateActivePointer(event);
			break;
		}
		return true;
	}

	/**
	 * Each wheel event with a nonzero axis turns exactly one page. Without shift, the vertical
	 * value is negated before the direction test; with shift, the raw vertical value serves as the
	 * horizontal one. RTL flips the direction.
	 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if (0 != (event.getSource() & InputDevice.SOURCE_CLASS_POINTER)) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_SCROLL:
				final float vscroll;
				final float hscroll;

				if ((event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0) {
					vscroll = 0;
					hscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
				} else {
					vscroll = -event
							.getAxisValue(MotionEvent.AXIS_VSCROLL);
					hscroll = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
				}
				if (hscroll != 0 || vscroll != 0) {
					final boolean scrollRight;

					if (isLayoutRtl()) {
						scrollRight = hscroll < 0 || vscroll < 0;
					} else {
						scrollRight = hscroll > 0 || vscroll > 0;
					}

					if (scrollRight) {
						scrollToNextPage();
					} else {
						scrollToPreviousPage();
					}
					return true;
				}
				break;
			}
		}
		return super.onGenericMotionEvent(event);
	}

	/**
	 * Based on currentScrollX rather than getScrollX, so a drag continues from an out-of-range
	 * position that was never applied.
	 */
	@Override
	public void scrollBy(int x, int y) {
		scrollTo(currentScrollX + x, getScrollY() + y);
	}

	/**
	 * Always records x and its time, but only applies positions within [0, maxScrollX]. With
	 * maxScrollX 2080, x = 2150 leaves the view at lastValidScrollX.
	 */
	@Override
	public void scrollTo(int x, int y) {
		final boolean rtl = isLayoutRtl();
		currentScrollX = x;
		final boolean isLeftOverscroll = rtl ? x > maxScrollX
				: x < 0;
		final boolean isRightOverscroll = rtl ? x < 0 : x > maxScrollX;
		if (!isLeftOverscroll && !isRightOverscroll) {
			lastValidScrollX = x;
			super.scrollTo(x, y);
		}
		lastScrollX = x;
		lastScrollTime = System.nanoTime() / 1e9f;
	}

	/**
	 * Each page moves by the same delta that setCurrentPage then scrolls by, so every page keeps
	 * its on-screen position while the current page changes.
	 */
	protected void setCurrentPageOffset(int whichPage) {
		final int offset = getPageOffset(whichPage)
				- getPageLeftPosition(whichPage);
		final int delta = offset - getScrollX();

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			final View v = getPageAt(i);
			v.setX(v.getX() + delta);
		}
		setCurrentPage(whichPage);
	}

	/**
	 * Jumps without animating: aborts the scroller, clamps the page, scrolls there, updates the
	 * indicator and notifies. With no children only the abort happens.
	 */
	void setCurrentPage(int whichPage) {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		if (getChildCount() == 0) {
			return;
		}
		currentPage = Math.max(0, Math.min(whichPage,
				getPageCount() - 1));

		scrollToCurrentPage();
		updateScrollingIndicator();
		notifyPageChanged();
		invalidate();
	}

	protected void scrollToCurrentPage() {
		int x = (currentPage >= 0 && currentPage < getPageCount()) ? (getPageOffset(currentPage) - getPageLeftPosition(currentPage))
				: 0;
		scrollTo(x, 0);
		// Leaving the scroller idle at x stops computeScroll from pulling the view elsewhere, and
		// keeps getFinalX accurate for onInterceptTouchEvent's distance check.
		scroller.setFinalX(x);
		scroller.forceFinished(true);
	}

	/**
	 * Resets the offset caches; -1 asks onMeasure to compute the spacing automatically.
	 */
	public void setPageSpacing(int pageSpacing) {
		this.pageSpacing = pageSpacing;
		updatePageOffsetCache();
	}

	@Override
	public void requestChildFocus(View child,
			View focused) {
		super.requestChildFocus(child, focused);
		int page = getPageForChildIndex(indexOfChild(child));
		// Only outside touch mode, as with key navigation, does focusing a child scroll to its
		// page.
		if (page >= 0 && page != getCurrentPage()
				&& !isInTouchMode()) {
			scrollToPage(page);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Alphas are recomputed only when the center has moved or a child was added; using
		// lastValidScrollX keeps overscroll from changing them.
		int screenCenter = (getMeasuredWidth() / 2)
				+ lastValidScrollX;
		if (screenCenter != lastCenterOffset || forceRefreshLayout) {
			forceRefreshLayout = false;
			updatePageAlphas(screenCenter);
			lastCenterOffset = screenCenter;
		}
		// Find out which screens are visible; as an optimization we only call
		// draw on them
		{
			final int pageCount = getChildCount();

			if (pageCount > 0) {
				getVisiblePageRange(visiblePageRange);
				final int leftScreen = visiblePageRange[0];
				final int rightScreen = visiblePageRange[1];
				if (leftScreen != -1 && rightScreen != -1) {
					final long drawingTime = getDrawingTime();
					// Clip to the bounds
					canvas.save();
					canvas.clipRect(getScrollX(),
							getScrollY(),
							getScrollX()
									+ (getRight() - getLeft()),
							getScrollY()
									+ (getBottom() - getTop()));
					// Draw the visible pages
					for (int i = pageCount - 1; i >= 0; --i) {
						View v = getPageAt(i);
						if (forceDrawAll
								|| (leftScreen <= i && i <= rightScreen && isPageVisible(v))) {
							drawChild(canvas, v, drawingTime);
						}
					}
					forceDrawAll = false;

					canvas.restore();
				}
			}
		}
	}

	protected boolean isPageVisible(View v) {
		return v.getAlpha() > 0f;
	}

	/**
	 * Alpha is 1 - |ratio|, so a centred page is opaque and a page one slot away is transparent; a
	 * ratio of 0.5 gives 0.5. Fading is skipped when it is disabled or lastValidScrollX lies
	 * outside [0, maxScrollX].
	 */
	protected void updatePageAlphas(int screenCenter) {
		if (shouldShowIndicator()) {
			updateScrollingIndicator();
		}
		boolean isInOverscroll = lastValidScrollX < 0
				|| lastValidScrollX > maxScrollX;

		if (fadeEnabled && !isInOverscroll) {
			int childCount = getChildCount();
			for (int i = 0; i < childCount; ++i) {
				View layout = getChildAt(i);
				if (layout != null) {
					float scrollProgress = getPageOffsetRatio(screenCenter, layout, i);
					float alpha = 1 - Math.abs(scrollProgress);
					layout.setAlpha(alpha);
				}
			}
			invalidate();
		}
	}

	/**
	 * Compares each page center (offset plus half the scaled width) with the screen center. With
	 * offset 1040, width 1000 and scrollX 1000, both are at 1540. Ties go to the lower index, and
	 * the result is -1 when there are no children.
	 */
	int getPageNearestToCenterOfScreen() {
		int minDistanceFromScreenCenter = Integer.MAX_VALUE;
		int minDistanceFromScreenCenterIndex = -1;
		int screenCenter = getScrollX()
				+ (getMeasuredWidth() / 2);
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			int childWidth = getPageWidth(getPageAt(i));
			int halfChildWidth = (childWidth / 2);
			int childCenter = getPageOffset(i) + halfChildWidth;
			int distanceFromScreenCenter = Math.abs(childCenter
					- screenCenter);
			if (distanceFromScreenCenter < minDistanceFromScreenCenter) {
				minDistanceFromScreenCenter = distanceFromScreenCenter;
				minDistanceFromScreenCenterIndex = i;
			}
		}
		return minDistanceFromScreenCenterIndex;
	}

	/**
	 * Stores the listener and sets it on every page present at the time of the call.
	 */
	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		longClickListener = l;
		int count = getPageCount();
		for (int i = 0; i < count; i++) {
			getPageAt(i).setOnLongClickListener(l);
		}
	}

	protected void enablePagedLayout() {
		pagedLayoutEnabled = true;
	}

	protected void reinitPagesSilently(int newCurrentPage) {
		reinitPages(newCurrentPage, false);
	}

	/**
	 * Resets the caches, then measures and lays out at once with the new scale. It restores each
	 * page's previous x and y so the relayout does not move them on screen, and finally
	 * setCurrentPageOffset shifts pages and scroll together for the current page.
	 */
	public void setLayoutScale(float scaleF) {
		layoutScale = scaleF;

		updatePageOffsetCache();

		final int childCount = getChildCount();
		float[] childX = new float[childCount];
		float[] childY = new float[childCount];
		for (int i = 0; i < childCount; i++) {
			View v = getPageAt(i);
			childX[i] = v.getX();
			childY[i] = v.getY();
		}
		int measureWidthSpec = MeasureSpec.makeMeasureSpec(
				getMeasuredWidth(), MeasureSpec.EXACTLY);
		int measureHeightSpec = MeasureSpec
				.makeMeasureSpec(getMeasuredHeight(),
						MeasureSpec.EXACTLY);
		requestLayout();
		measure(measureWidthSpec, measureHeightSpec);
		layout(getLeft(), getTop(), getRight(), getBottom());
		for (int i = 0; i < childCount; i++) {
			View v = getPageAt(i);
			v.setX(childX[i]);
			v.setY(childY[i]);
		}
		setCurrentPageOffset(currentPage);
	}

	/**
	 * Matches the view's parent, so this finds the page that directly contains view. Returns
	 * -1 for null or when no page matches.
	 */
	public int indexOfPage(View view) {
		if (view != null) {
			ViewParent parent = view.getParent();
			int i = getChildCount();
			for (int j = 0; j < i; j++)
				if (parent == getPageAt(j))
					return j;
		}
		return -1;
	}

	/**
	 * A new listener is told the current page immediately; null clears it.
	 */
	public void setPageSwitchListener(
			PageSwitchListener l) {
		pageSwitchListener = l;
		if (pageSwitchListener != null) {
			pageSwitchListener.onPageSwitch(
					getPageAt(currentPage),
					currentPage);
		}
	}

	private static final int INVALID_POINTER = -1;

	/**
	 * PREV_PAGE and NEXT_PAGE mark a down in the margins beside the current page, and onTouchEvent
	 * turns them into a one-page step on release.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int TOUCH_STATE_PREV_PAGE = 2;
	private static final int TOUCH_STATE_NEXT_PAGE = 3;

}
