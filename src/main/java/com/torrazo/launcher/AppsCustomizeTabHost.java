/*
 * Hosts the app drawer's category tabs and the single paged content view that all of them share.
 * addTabs builds one tab per visible category from the category model, plus an optional widgets
 * tab and an "add" tab. onTabChanged maps the selected tab's tag back to a content type and
 * scrolls the tab strip. It then cross-fades the old pages out through an animation buffer while
 * the pane switches type. Long-pressing a tab enters an edit mode that detaches the tab-change
 * listener until enableTabs restores it. Launcher transition callbacks track whether the drawer is
 * active or in overlay mode, which gates touch handling and defers tab refreshes.
 */
package com.torrazo.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.alinaapps.launcher.R;
import com.bravavo.ilsalib.ilsautils.debug.DebugUtils;
import com.torrazo.launcher.dialog.DialogHelper;
import com.torrazo.launcher.dialog.TabChosenListener;
import com.torrazo.launcher.settings.LauncherSettings;

import java.util.ArrayList;

public class AppsCustomizeTabHost extends TabHost implements LauncherTransitionListener, TabDeletedListener,
        TabHost.OnTabChangeListener, TabChosenListener, View.OnLongClickListener, ScrollListener {
    private final LayoutInflater mLayoutInflater;
    private HorizontalScrollView scrollView;
    /**
     * Category model taken from the shared AppCategoryManager at construction; tab titles,
     * ordinals and the tab count returned by getTabCount all come from it.
     */
    ContentTypeWrapper tabModel = AppCategoryManager.getInstance().getCategoryHelper();
    ViewGroup tabWidgetHolder;
    AppsCustomizePagedView contentPane;
    FrameLayout animationBuffer;
    private LinearLayout contentLayout;
    /**
     * True between onLauncherShowing and onLauncherHidden; while set, refreshTabsWhenReady defers
     * its reset instead of running it.
     */
    private boolean launcherActive;
    /**
     * Overlay flag from the last onLauncherShowing; together with launcherActive it makes this
     * view take every touch.
     */
    private boolean overlayMode;
    /**
     * Set by refreshTabsWhenReady while the launcher is active, and consumed by the next
     * onLauncherShowing.
     */
    private boolean pendingTabRefresh;
    /**
     * Index of the previously selected tab, starting at 0; onTabChanged compares the new tab
     * against it to pick the scroll direction.
     */
    private int lastTabIndex;
    /**
     * Run from onMeasure once the tab strip has a real width; it relayouts the strip and makes
     * tabsContainer opaque, which onFinishInflate left at alpha 0.
     */
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            tabWidgetHolder.requestLayout();
            tabsContainer.setAlpha(1f);
        }
    };
    ViewGroup tabsContainer;

    public AppsCustomizeTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Tags are category titles, so this is a lookup by title; getContentType handles a null
     * result.
     */
    private ContentType getContentTypeByTag(String tag) {
        return tabModel.getContentTypeByTitle(tag);
    }

    // Scrolls the tab strip so that the tab at tabIndex (or its neighbour in the direction of delta) is visible.
    private void scrollToTab(int tabIndex, int delta) {
        View nextTab = null;
        DebugUtils.log("AppsCustomizeTabHost", "scroll: " + tabIndex + ", " + delta);
        Rect rect = new Rect();
        scrollView.getHitRect(rect);
        View currentTabView = getTabWidget().getChildTabViewAt(tabIndex);
        View previousTab = tabIndex - 1 >= 0
                ? getTabWidget().getChildTabViewAt(tabIndex - 1) : null;
        if (tabIndex + 1 < getTabCount()) {
            nextTab = getTabWidget().getChildTabViewAt(tabIndex + 1);
        }
        // The final branch below this block is reached only when moving left (delta -1) with both
        // the current and previous tab present and the previous tab out of view; it then scrolls
        // to the previous tab's left edge.
        if (delta != -1 || currentTabView == null || previousTab == null
                || previousTab.getLocalVisibleRect(rect)) {
            if (delta == 1) {
                // Moving right onto the last tab scrolls to its right edge, pinning the strip at
                // its end.
                if (currentTabView != null && tabIndex == getTabCount() - 1) {
                    scrollView.smoothScrollTo(currentTabView.getRight(), 0);
                    return;
                } else if (currentTabView != null && previousTab != null && nextTab != null
                        && !nextTab.getLocalVisibleRect(rect)) {
                    // Moving right while the next tab is hidden puts the previous tab at the left
                    // edge; e.g. selecting tab 3 with tab 4 off-screen scrolls to tab 2's left.
                    scrollView.smoothScrollTo(previousTab.getLeft(), 0);
                    return;
                }
            }
            // Any other move (delta 0, or no neighbour to align to) scrolls only when the current
            // tab is not visible, aligning to its left edge.
            if (currentTabView != null && !currentTabView.getLocalVisibleRect(rect)) {
                scrollView.smoothScrollTo(currentTabView.getLeft(), 0);
            }
            return;
        }
        scrollView.smoothScrollTo(previousTab.getLeft(), 0);
    }

    /**
     * Last step of every tab switch, both animated and immediate: the pane takes on the chosen
     * type.
     */
    final void onTabChangedEnd(ContentType tabFinallyChosen) {
        DebugUtils.log("AppsCustomizeTabHost", "onTabChangedEnd: " + tabFinallyChosen);
        contentPane.setContentType(tabFinallyChosen);
    }

    /**
     * Adds tabs on top of whatever already exists, so rebuildTabs and the model-change callbacks
     * call clearAllTabs first.
     */
    final void addTabs() {
        // Every tab shares contentPane as its content, so switching tabs never swaps views; the
        // pane changes its content type instead.
        TabContentFactory addTabsContentFactory = new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return contentPane;
            }
        };
        // Every visible ordinal but the widgets tab's, which is added after the loop. The
        // favourites and hot-apps tabs are skipped unless their setting is on. Each tab's tag is
        // the type's toString(), the same title that getContentType resolves.
        for (int i = 0; i < tabModel.countVisibleContentTypes(); i++) {
            if (i != tabModel.getWidgetsTab().getOrdinal()
                    && (LauncherSettings.getInstance().isFavTabEnabled() || i != tabModel
                    .getFavTab().getOrdinal())
                    && (LauncherSettings.getInstance().isHotAppsEnabled() || i != tabModel
                    .getHotAppsTab().getOrdinal())) {
                ContentType type = tabModel.getContentTypeByOrdinal(i);
                String label = type.toString();
                AppsCustomizeTab tabView = new AppsCustomizeTab(getContext());
                tabView.setImageIcon(getResources().getDrawable(
                        tabModel.getDrawableIdByContentType(type)));
                tabView.setTabTitle(label);
                tabView.setContentDescription(label);
                tabView.setOnLongClickListener(this);
                tabView.setTabDeletedListener(this);
                TabSpec tabSpec = newTabSpec(label).setIndicator(tabView).setContent(
                        addTabsContentFactory);
                addTab(tabSpec);
            }
        }
        // The widgets tab is tagged with the fixed string "WIDGETS" rather than its label;
        // getContentType and getTabTagForContentType both rely on that tag.
        if (LauncherSettings.getInstance().isWidgetsEnabled()) {
            String widgetsLabel = getContext().getString(R.string.widgets_tab_label);
            ContentType widgetsType = tabModel.getContentTypeByTitle(widgetsLabel);
            AppsCustomizeTab tabViewWidget = new AppsCustomizeTab(getContext());
            tabViewWidget.setImageIcon(getResources().getDrawable(
                    tabModel.getDrawableIdByContentType(widgetsType)));
            tabViewWidget.setTabTitle(widgetsLabel);
            tabViewWidget.setContentDescription(widgetsLabel);
            tabViewWidget.setOnLongClickListener(this);
            tabViewWidget.setTabDeletedListener(this);
            TabSpec tabSpecWidget = newTabSpec("WIDGETS").setIndicator(tabViewWidget).setContent(
                    addTabsContentFactory);
            addTab(tabSpecWidget);
        }
        // The add tab appears only when the model has a hidden category left to add. It has no
        // long-click or delete listener, so it cannot start edit mode, and onTabChanged recognises
        // it by its label tag.
        if (tabModel.hasHiddenContentType()) {
            String labelAdd = this.getContext().getString(R.string.tab_add);
            AppsCustomizeTab tabViewAdd = new AppsCustomizeTab(this.getContext());
            tabViewAdd.setImageIcon(this.getContext().getResources()
                    .getDrawable(R.drawable.tab_view_add));
            tabViewAdd.setTabTitle(labelAdd);
            tabViewAdd.setContentDescription(labelAdd);
            TabSpec tabSpecAdd = newTabSpec(labelAdd).setIndicator(tabViewAdd).setContent(
                    addTabsContentFactory);
            addTab(tabSpecAdd);
        }
    }

    /**
     * Hides the pane's scrolling indicator; called just before the content type is switched.
     */
    final void hidePaneContent() {
        contentPane.hideScrollingIndicator(false);
    }

    /**
     * Runs once a tab switch settles. On non-large screens it briefly shows the page indicator,
     * then loads the pages around the current one and gives the pane focus.
     */
    final void focusContentPane() {
        if (!LauncherApplication.isScreenLarge()) {
            contentPane.showIndicatorTemporarily(true);
        }
        contentPane.loadPagesAround(contentPane.getCurrentPage());
        contentPane.requestFocus();
    }

    private void showTabChooser() {
        DialogHelper.showTabChooser(AppCategoryManager.getInstance().getLauncher(), this);
    }

    /**
     * Only on hardware-accelerated windows; buildLayer creates the layer now rather than on the
     * first draw.
     */
    private void enableHardwareLayer() {
        if (isHardwareAccelerated()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            buildLayer();
        }
    }

    /**
     * Removes the tab-change listener so tapping tabs doesn't switch content, puts every tab in
     * its edit state and disables it, and leaves only the current tab marked as selected.
     * enableTabs undoes all of this.
     */
    private void enterTabEditMode() {
        setOnTabChangedListener(null);
        for (int i = 0; i < getTabCount(); i++) {
            AppsCustomizeTab child = ((AppsCustomizeTab) getTabWidget().getChildTabViewAt(i));
            child.enterEditMode();
            child.setSelect(false);
            child.setEnabled(false);
        }
        // The loop stops before index getTabCount(), so the tab view at that index, if one exists,
        // is disabled separately.
        if (getTabWidget().getChildTabViewAt(getTabCount()) != null) {
            ((AppsCustomizeTab) getTabWidget().getChildTabViewAt(getTabCount())).setEnabled(false);
        }
        ((AppsCustomizeTab) getCurrentTabView()).setSelect(true);
    }

    /**
     * Changes the visibility of the parent's children that come before this view, which draw
     * beneath it under default order. E.g. with this view at index 2, children 0 and 1 change and
     * the loop returns on reaching index 2. Children that are GONE stay GONE.
     */
    private void setVisibilityOfSiblingsWithLowerZOrder(int visibility) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            int count = parent.getChildCount();
            // With a custom drawing order, child index no longer tells draw order, so the method
            // throws instead of guessing.
            if (isChildrenDrawingOrderEnabled()) {
                throw new RuntimeException("Failed; can't get z-order of views");
            }
            for (int i = 0; i < count; i++) {
                View sibling = parent.getChildAt(i);
                if (sibling == this) {
                    return;
                }
                if (sibling.getVisibility() != View.GONE) {
                    sibling.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Maps a tab tag to its content type: a title gives its type, "WIDGETS" gives the widgets
     * type, and any other unresolved tag falls back to the first type.
     */
    public ContentType getContentType(String tag) {
        ContentType type = getContentTypeByTag(tag);
        if (type == null) {
            if (tag.equals("WIDGETS")) {
                type = tabModel.getWidgetsTab();
            } else {
                type = tabModel.getFirstContentType();
            }
        }
        return type;
    }

    /**
     * Jumps straight to the first category without the tab-change animation.
     */
    void resetContentType() {
        setContentTypeImmediate(tabModel.getFirstContentType());
    }

    /**
     * Called through the pane's scroll listener and from onTabChanged; it keeps the strip in step
     * and ends tab edit mode if it is on.
     */
    @Override
    public void onScrollTo(int tabIndex, int delta) {
        scrollToTab(tabIndex, delta);
        enableTabs();
    }

    @Override
    public void onLauncherProgress(Launcher launcher, float progress) {
    }

    /**
     * In overlay mode the views beneath are made visible and the indicator animation is cancelled.
     * Otherwise the content layout is shown with the current page visible.
     */
    @Override
    public void onLauncherShowing(Launcher launcher, boolean animated, boolean overlay) {
        contentPane.onLauncherShowing(launcher, animated, overlay);
        launcherActive = true;
        overlayMode = overlay;
        if (overlay) {
            setVisibilityOfSiblingsWithLowerZOrder(View.VISIBLE);
            contentPane.cancelIndicatorAnimation();
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            contentPane.updatePageVisibility(contentPane.getCurrentPage(), true);
            if (!LauncherApplication.isScreenLarge()) {
                contentPane.showScrollingIndicator(true);
            }
        }
        // A reset deferred by refreshTabsWhenReady runs here.
        if (pendingTabRefresh) {
            contentPane.reset();
            pendingTabRefresh = false;
        }
    }

    /**
     * Only an empty category may be deleted. Its page is found by the type's ordinal, so page
     * order has to follow ordinal order.
     */
    @Override
    public void onTabDeleted(ContentType contType) {
        PagedViewCellLayout tabToRemove = (PagedViewCellLayout) contentPane.getPageAt(contType.getOrdinal());
        int appCount = AppCategoryManager.getInstance().getAppsCount(tabToRemove.getContentType());
        DebugUtils.log("AppsCustomizeTabHost",
                "onTabDeleted: " + tabToRemove.getContentType().toString() + ", " + appCount);
        if (appCount > 0) {
            DialogHelper
                    .showCannotDeleteTab(AppCategoryManager.getInstance().getLauncher());
        } else {
            DialogHelper
                    .showDeleteTabConfirm(AppCategoryManager.getInstance().getLauncher(),
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The page is removed by ordinal first, then the type and its
                                    // app assignments go from the model and the pane is told. The
                                    // tabs are rebuilt from the changed model before the first
                                    // category is selected.
                                    contentPane.removeContentPage(contType.getOrdinal());
                                    tabModel.removeContentType(contType);
                                    AppCategoryManager.getInstance().clearAppsByCategory(contType);
                                    contentPane.onContentTypeChanged(contType);
                                    clearAllTabs();
                                    addTabs();
                                    resetContentType();

                                }
                            });
        }
    }

    /**
     * Inverse of getContentType. Null, or a type whose ordinal is not below the visible count,
     * maps to the first type's title; e.g. with 6 visible types an ordinal of 6 falls back.
     */
    public String getTabTagForContentType(ContentType type) {
        if (type == null) {
            return tabModel.getFirstContentType().toString();
        } else if (type == tabModel.getWidgetsTab()) {
            return "WIDGETS";
        } else {
            if (type.getOrdinal() < tabModel.countVisibleContentTypes()) {
                return type.toString();
            }
            return tabModel.getFirstContentType().toString();
        }
    }

    /**
     * Replaces the whole tab strip with a sync-error panel and a syncing panel. The refresh button
     * swaps to the syncing panel, spins its icon and requests the categories again.
     */
    public void showSyncErrorTab() {
        DebugUtils.log("AppsCustomizeTabHost", "AppsCustomizeTabHost init sync failed ui");
        tabsContainer.removeAllViews();
        RelativeLayout mSyncingLayout = (RelativeLayout) mLayoutInflater.inflate(
                R.layout.apps_customize_syncing_tab, tabsContainer, false);
        RelativeLayout mSyncErrorLayout = (RelativeLayout) mLayoutInflater.inflate(
                R.layout.apps_customize_sync_error_tab, tabsContainer, false);
        mSyncErrorLayout.setVisibility(View.VISIBLE);
        tabsContainer.addView(mSyncErrorLayout);
        tabsContainer.addView(mSyncingLayout);
        ImageView iv = (ImageView) mSyncingLayout.findViewById(R.id.syncing_loading);
        // One full turn per second, repeating until the sync callback ends it.
        final ValueAnimator animator = ObjectAnimator.ofFloat(iv, "rotation",
                new float[]{0.0F, 360.0F});
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        ImageView ivSyncErrorRefresh = (ImageView) mSyncErrorLayout
                .findViewById(R.id.sync_error_refresh_btn);
        ivSyncErrorRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.setVisibility(View.GONE);
                mSyncingLayout.setVisibility(View.VISIBLE);
                mSyncErrorLayout.setVisibility(View.GONE);
                animator.start();
                AppCategoryManager.getInstance().requestCategories(new SyncCallback() {
                    @Override
                    public void onComplete(Exception e) {
                        // Whatever the result, the spinner stops and the error panel and button
                        // return. Success restarts the launcher and sets the init state; failure
                        // shows the network toast.
                        animator.end();
                        mSyncingLayout.setVisibility(View.GONE);
                        mSyncErrorLayout.setVisibility(View.VISIBLE);
                        view.setVisibility(View.VISIBLE);
                        if (e == null) {
                            DebugUtils.showToast(getContext(), "Sync Success!");
                            AppCategoryManager.getInstance().restartLauncher();
                            LauncherSettings.getInstance().setInitState(true);
                        } else {
                            DialogHelper.showNetworkToast(getContext());
                        }
                    }
                });
            }
        });
        requestLayout();
    }

    /**
     * Animated entries draw through a hardware layer, which onLauncherHidden drops again.
     */
    @Override
    public void onLauncherEnter(Launcher launcher, boolean animated, boolean overlay) {
        if (animated) {
            enableHardwareLayer();
        }
    }

    /**
     * Resets the pane at once when the drawer is not active; otherwise the reset waits for the
     * next onLauncherShowing.
     */
    void refreshTabsWhenReady() {
        if (launcherActive) {
            pendingTabRefresh = true;
            return;
        }
        contentPane.reset();
    }

    /**
     * Clears launcherActive. After a non-overlay hide, the pane finishes its transition and
     * reloads pages around the current one. The lower-z siblings are set INVISIBLE, the reverse of
     * the overlay branch in onLauncherShowing.
     */
    @Override
    public void onLauncherHidden(Launcher launcher, boolean animated, boolean overlay) {
        contentPane.onLauncherHidden(launcher, animated, overlay);
        launcherActive = false;
        if (animated) {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
        if (!overlay) {
            contentPane.onTransitionFinished();
            contentPane.loadPagesAround(contentPane.getCurrentPage());
            if (!LauncherApplication.isScreenLarge()) {
                contentPane.hideScrollingIndicator(false);
            }
            setVisibilityOfSiblingsWithLowerZOrder(View.INVISIBLE);
        }
    }

    @Override
    public void onTabChosen(ContentType chosenType) {
        tabModel.addContentType(chosenType);
        contentPane.onContentTypeChanged(chosenType);
        clearAllTabs();
        addTabs();
    }

    /**
     * Does nothing unless this host is visible; pages around the current one are loaded again
     * after hideContent released them.
     */
    public void showContent() {
        if (getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.VISIBLE);
            contentPane.updatePageVisibility(contentPane.getCurrentPage(), true);
            contentPane.loadPagesAround(contentPane.getCurrentPage());
        }
    }

    /**
     * Releases the pane's pages; showContent reloads them.
     */
    public void hideContent() {
        contentLayout.setVisibility(View.GONE);
        contentPane.releasePages();
    }

    boolean isLauncherActive() {
        return launcherActive;
    }

    /**
     * Does nothing unless edit mode is on. Otherwise it restores each tab and re-enables the extra
     * view at index getTabCount() if present. It then reattaches the listener that
     * enterTabEditMode removed.
     */
    public void enableTabs() {
        if (areTabsInEditMode()) {
            for (int i = 0; i < getTabCount(); i++) {
                AppsCustomizeTab tab = ((AppsCustomizeTab) getTabWidget().getChildTabViewAt(i));
                tab.exitEditMode();
                tab.setEnabled(true);
            }
            if (getTabWidget().getChildTabViewAt(getTabCount()) != null) {
                ((AppsCustomizeTab) getTabWidget().getChildTabViewAt(getTabCount()))
                        .setEnabled(true);
            }
            setOnTabChangedListener(this);
        }
    }

    @Override
    public View getContent() {
        return contentLayout;
    }

    /**
     * A hidden drawer keeps focus from reaching its children.
     */
    @Override
    public int getDescendantFocusability() {
        if (getVisibility() != View.VISIBLE) {
            return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
        }
        return super.getDescendantFocusability();
    }

    /**
     * Counts visible categories in the model, not the TabWidget's child views, so it can differ
     * from the widget's own count when tabs are skipped or the widgets and add tabs are present.
     */
    public int getTabCount() {
        return tabModel.countVisibleContentTypes();
    }

    /**
     * True only while the first tab is in edit mode, which enterTabEditMode sets. It needs at
     * least one tab to exist.
     */
    public boolean areTabsInEditMode() {
        return (((AppsCustomizeTab) getTabWidget().getChildTabViewAt(0)).isEditMode() ? true
                : false);
    }

    public void rebuildTabs() {
        clearAllTabs();
        addTabs();
    }

    /**
     * TabHost needs setup() before any tab is added, so it runs first; then the views are looked
     * up and the tabs are built.
     */
    @Override
    protected void onFinishInflate() {
        setup();
        tabsContainer = (ViewGroup) findViewById(R.id.tabs_container);
        TabWidget tabs = getTabWidget();
        contentPane = (AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content);
        tabWidgetHolder = tabs;
        contentPane.setOnScrollListener(this);
        animationBuffer = (FrameLayout) findViewById(R.id.animation_buffer);
        contentLayout = (LinearLayout) findViewById(R.id.apps_customize_content);
        scrollView = (HorizontalScrollView) findViewById(R.id.apps_customize_scrollview);
        if (tabs == null || contentPane == null) {
            throw new Resources.NotFoundException();
        }
        addTabs();
        setOnTabChangedListener(this);
        TabKeyListener tabkeyListener = new TabKeyListener();
        // The key listener goes on the last child view as counted by the TabWidget itself.
        tabs.getChildTabViewAt(tabs.getTabCount() - 1).setOnKeyListener(tabkeyListener);
        // Kept invisible until onMeasure gives the strip its width and layoutRunnable sets the
        // alpha back to 1.
        tabsContainer.setAlpha(0f);
        contentLayout.setBackground(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the drawer is active in overlay mode, every touch is taken here and handed to
        // onTouchEvent, so children receive none.
        if (launcherActive && overlayMode) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Always consumes the long press; only tab views start edit mode.
     */
    @Override
    public boolean onLongClick(View longClickView) {
        if (longClickView instanceof AppsCustomizeTab) {
            enterTabEditMode();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean widthNotSpecified;
        // A width of zero or less, including MATCH_PARENT and WRAP_CONTENT, which are negative,
        // counts as unset.
        if (tabWidgetHolder.getLayoutParams().width <= 0) {
            widthNotSpecified = true;
        } else {
            widthNotSpecified = false;
        }
        if (widthNotSpecified) {
            int pw = contentPane.getPageContentWidth();
            // Sizes the strip to the pane's page width. E.g. an unset width and pw 720 sets 720
            // and runs layoutRunnable, and later passes see 720 and skip. A pw of 0 changes
            // nothing.
            if (pw > 0 && tabWidgetHolder.getLayoutParams().width != pw) {
                tabWidgetHolder.getLayoutParams().width = pw;
                layoutRunnable.run();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        int delta = 1;
        DebugUtils.log("AppsCustomizeTabHost",
                "onTabChanged: " + tabId + ", " + getCurrentTab() + ", "
                        + contentPane.getCurrentPage() + ", " + getTabCount());
        // The first time the others tab is selected, the sync tip is shown and both flags are set
        // so it is not shown again.
        if (LauncherSettings.getInstance().isShowOthersTip() == false
                && getCurrentTab() == tabModel
                .getOthersTab().getOrdinal()) {
            DialogHelper.showSyncTip(AppCategoryManager.getInstance().getLauncher());
            LauncherSettings.getInstance().setShowOthersTip(true);
            LauncherSettings.getInstance().setShowOthersRefresh(true);
        }
        // The add tab holds no content: the chooser opens and the selection snaps back to the tab
        // matching the pane's current page.
        if (tabId.equals(getContext().getString(R.string.tab_add))) {
            showTabChooser();
            setCurrentTab(contentPane.getCurrentPage());
            scrollToTab(contentPane.getCurrentPage(), -1);
            return;
        }
        // Direction for the strip scroll: from tab 2, selecting 4 gives 1, selecting 1 gives -1,
        // and reselecting 2 gives 0.
        if (getCurrentTab() != lastTabIndex) {
            delta = getCurrentTab() > lastTabIndex ? 1 : -1;
        } else {
            delta = 0;
        }
        onScrollTo(getCurrentTab(), delta);
        if (lastTabIndex != getCurrentTab()) {
            lastTabIndex = getCurrentTab();
        }
        // This scroll uses the type's ordinal, which can differ from the tab index when tabs are
        // skipped.
        final ContentType currentContentType = getContentType(tabId);
        scrollToTab(currentContentType.getOrdinal(), delta);
        int duration = getResources().getInteger(R.integer.config_tabTransitionDuration);
        // Moves the visible pages into the animation buffer and cross-fades them out while the new content fades in.
        post(new Runnable() {
            @Override
            public void run() {
                if (contentPane.getMeasuredWidth() > 0 && contentPane.getMeasuredHeight() > 0) {
                    int[] visibleRange = new int[2];
                    contentPane.getVisiblePageRange(visibleRange);
                    // Both ends at -1 means no page is visible, so there is nothing to fade.
                    if (visibleRange[0] == -1 && visibleRange[1] == -1) {
                        focusContentPane();
                        return;
                    }
                    ArrayList<View> children = new ArrayList<View>();
                    for (int i = visibleRange[0]; i <= visibleRange[1]; i++) {
                        children.add(contentPane.getPageAt(i));
                    }
                    // The buffer scrolls to the pane's offset, and each page's margins reuse its
                    // old left and top, so moved pages keep their place on screen.
                    animationBuffer.scrollTo(contentPane.getScrollX(), 0);
                    // Pages leave the pane in reverse order, and their key listeners are cleared
                    // before they move.
                    for (int i = children.size() - 1; i >= 0; i--) {
                        View page = children.get(i);
                        if (page instanceof PagedViewCellLayout) {
                            ((PagedViewCellLayout) page).clearKeyListeners();
                        } else if (page instanceof CellPage) {
                            ((CellPage) page).clearKeyListeners();
                        }
                        // Preview deletion is switched off only around removeView, so detaching a
                        // page for the animation keeps its previews; the static flag is set back
                        // right after.
                        PagedViewWidget.setDeletePreviewsWhenDetachedFromWindow(false);
                        contentPane.removeView(page);
                        PagedViewWidget.setDeletePreviewsWhenDetachedFromWindow(true);
                        animationBuffer.setAlpha(1.0f);
                        animationBuffer.setVisibility(View.VISIBLE);
                        LayoutParams lp = new LayoutParams(page.getMeasuredWidth(), page
                                .getMeasuredHeight());
                        lp
                                .setMargins(page.getLeft(), page.getTop(), 0, 0);
                        animationBuffer.addView(page, lp);
                    }
                    // The content type switches while the old pages are still showing in the
                    // buffer.
                    hidePaneContent();
                    onTabChangedEnd(currentContentType);
                    // The buffer fades to 0 and the pane to 1 together over
                    // config_tabTransitionDuration. Ending or cancelling the buffer fade hides and
                    // empties the buffer.
                    ObjectAnimator bufferFade = AnimatorHelper.ofFloat(
                            animationBuffer, "alpha", new float[]{0.0f});
                    bufferFade.addListener(new AnimatorListenerAdapter() {
                        private void clearPreviewLayer() {
                            animationBuffer.setVisibility(View.GONE);
                            // Preview recycling is off only while the buffer's pages are removed.
                            PagedViewWidget.setRecyclePreviewsWhenDetachedFromWindow(false);
                            animationBuffer.removeAllViews();
                            PagedViewWidget.setRecyclePreviewsWhenDetachedFromWindow(true);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            clearPreviewLayer();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            clearPreviewLayer();
                        }
                    });
                    ObjectAnimator paneFade = AnimatorHelper.ofFloat(
                            contentPane, "alpha", new float[]{1f});
                    paneFade.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            focusContentPane();
                        }
                    });
                    AnimatorSet localAnimatorSet = AnimatorHelper.createAnimatorSet();
                    localAnimatorSet.playTogether(new Animator[]{bufferFade, paneFade});
                    localAnimatorSet.setDuration(duration);
                    localAnimatorSet.start();
                    // Tab index 0 also tells the pane that the first tab is shown.
                    if (getCurrentTab() == 0) {
                        contentPane.onFirstTabShown(false);
                    }
                    return;
                }
                focusContentPane();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside overlay mode, touches above the pane's bottom are consumed here; touches lower
        // down go to TabHost.
        if (launcherActive && overlayMode) {
            return super.onTouchEvent(event);
        }
        if (event.getY() < contentPane.getBottom()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Switches content without the animation: the listener is detached while the tab is selected
     * by tag, so onTabChanged does not run, and is then reattached.
     */
    void setContentTypeImmediate(ContentType chosenType) {
        setOnTabChangedListener(null);
        hidePaneContent();
        onTabChangedEnd(chosenType);
        setCurrentTabByTag(getTabTagForContentType(chosenType));
        setOnTabChangedListener(this);
    }

    /**
     * Only moves the tab selection to match a type; the pane's content is left unchanged.
     */
    public void setCurrentTabFromContent(ContentType currentType) {
        setOnTabChangedListener(null);
        setCurrentTabByTag(getTabTagForContentType(currentType));
        setOnTabChangedListener(this);
    }

}
