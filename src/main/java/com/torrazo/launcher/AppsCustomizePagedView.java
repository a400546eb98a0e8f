/*
 * Builds the drawer's pages from the tab model and fills a page only when PagedView asks through
 * loadPage. It drives two background flows: widget previews, made by a LoadTask and applied back
 * onto their page, and adding a widget, where a long press binds an id and then makes its host
 * view. runningTasks tracks every preview task so that prepareLayout and releasePages can cancel
 * them, while inTransition and deferredPrepareTasks hold preview work until onTransitionFinished.
 * Page changes feed back to the tab bar through notifyPageChanged, and a choice in the tab chooser
 * moves an app and refreshes.
 */
package com.torrazo.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.dialog.DialogHelper;
import com.torrazo.launcher.dialog.TabChosenListener;
import com.torrazo.launcher.utils.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's pages: one per shown tab, in tab order, so a page's index is its tab's ordinal. An
 * app tab's page shows the apps of its category as icons (Most used: the most launched apps),
 * Others adds a refresh button, Hot apps lists the server's picks, Widgets shows the widget
 * previews. Pages away from the current one are emptied (PagedView.updatePageVisibility).
 * <p>
 * Its runnables and callbacks are the static nested classes at its end.
 */
public class AppsCustomizePagedView extends PagedView implements View.OnLongClickListener, TabChosenListener {
    /**
     * Taken by casting the constructing Context, so the view works only when inflated inside a
     * Launcher.
     */
    Launcher launcher;
    private final ContentTypeWrapper tabModel;
    private ContentType contentType;
    private ScrollListener scrollListener;
    /**
     * The apps (InstalledAppInfo) the app tabs show, each on the tab its category names.
     */
    ArrayList apps = new ArrayList();
    /**
     * Columns of a page (PagedViewCellLayout.setGridSize keeps them at 4).
     */
    int cellCountX = 4;
    private final int cellWidth;
    private final int cellHeight;
    /**
     * The widget being added: its app widget id and 0 (none), 1 (bound) or 2 (host view made).
     */
    int widgetId = -1;
    int widgetBindState;
    final ArrayList<LoadTask> runningTasks = new ArrayList<LoadTask>();
    final WidgetPreviewLoader previewLoader;
    final PagedViewCellLayout previewLayout;
    /**
     * True while the Launcher switches to or from the drawer; preview loads wait for its end.
     */
    boolean inTransition;
    final ArrayList<Runnable> deferredPrepareTasks = new ArrayList<Runnable>();
    /**
     * The app whose long press opened the chooser of the tab to move it to.
     */
    private InstalledAppInfo movingApp;

    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = (Launcher) context;
        tabModel = AppCategoryManager.getInstance().getCategoryHelper();
        // The starting tab; the first setApps call makes the pages at its ordinal.
        contentType = tabModel.getFirstContentType();
        Resources res = context.getResources();
        // Cell size from resources: widget spans are counted in these units, and previews start at
        // this size.
        cellWidth = res.getDimensionPixelSize(R.dimen.apps_customize_cell_width);
        cellHeight = res.getDimensionPixelSize(R.dimen.apps_customize_cell_height);
        previewLayout = new PagedViewCellLayout(context);
        previewLoader = new WidgetPreviewLoader(context);
        enablePagedLayout();
    }

    /**
     * Puts one page per shown tab in tab order: the page a tab already has (emptied, its items
     * load again) or a new one. Most used gets a new page each time: its hint or its apps follow
     * the launches.
     */
    @Override
    public void prepareLayout() {
        // Pending preview tasks would apply images to pages that are about to be replaced, so they
        // are cancelled first.
        cancelAllTasks();
        ArrayList<View> pages = new ArrayList<View>();
        int count = tabModel.countVisibleContentTypes();
        for (int i = 0; i < count; i++) {
            ContentType type = tabModel.getContentTypeByOrdinal(i);
            View page = findPage(type);
            // Most used is rebuilt even when it exists, because its items follow launch counts;
            // other pages are reused and only emptied.
            if (page == null || type == tabModel.getFavTab()) {
                page = createPage(type);
            } else {
                ((PageCellHost) page).clearChildren();
            }
            pages.add(page);
        }
        // All pages are removed and re-added in ordinal order, so a page's index always equals its
        // tab's ordinal, which setContentType and notifyPageChanged rely on.
        removeAllViews();
        for (View page : pages) {
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private View findPage(ContentType type) {
        for (int i = 0; i < getPageCount(); i++) {
            View page = getPageAt(i);
            // Only the Widgets tab uses a CellPage, so any CellPage matches that tab; other pages
            // match by their stored ContentType.
            if (page instanceof CellPage ? type == tabModel.getWidgetsTab()
                    : ((PagedViewCellLayout) page).getContentType() == type) {
                return page;
            }
        }
        return null;
    }

    private View createPage(ContentType type) {
        if (type == tabModel.getWidgetsTab()) {
            return new CellPage(getContext(), cellCountX);
        }
        PagedViewCellLayout layout;
        if (type == tabModel.getHotAppsTab()) {
            layout = new PagedViewCellLayoutHotApps(getContext());
        } else if (type == tabModel.getOthersTab()) {
            PagedViewCellLayoutOthers others = new PagedViewCellLayoutOthers(getContext());
            // The listener holds both this view and the page, so onDone can rerun setApps and end
            // that page's refresh.
            others.setOnDoneListener(new OthersRefreshDoneListener(this, others));
            layout = others;
        } else {
            layout = new PagedViewCellLayout(getContext());
        }
        layout.setContentType(type);
        return layout;
    }

    @Override
    public void loadPage(int page, boolean immediate) {
        View view = getPageAt(page);
        if (view instanceof CellPage) {
            loadWidgetPage((CellPage) view, page, immediate);
        } else if (!(view instanceof PagedViewCellLayoutHotApps)) {
            loadAppPage((PagedViewCellLayout) view);
        }
    }

    /**
     * Most used shows the most launched apps; every other app tab the apps of its category.
     */
    private void loadAppPage(PagedViewCellLayout layout) {
        ContentType type = layout.getContentType();
        List items;
        if (type == tabModel.getFavTab()) {
            // For Most used, the list comes from AppCategoryManager.getInfoList rather than from
            // apps.
            items = AppCategoryManager.getInstance().getInfoList(false);
        } else {
            items = new ArrayList();
            for (Object app : apps) {
                // An app is matched by comparing its category with the tab's toString, so an app
                // whose category names no tab appears on none.
                if (type.toString().equals(((InstalledAppInfo) app).category)) {
                    items.add(app);
                }
            }
        }
        // The row count is rounded up: 9 apps in 4 columns give (9+3)/4 = 3 rows, and no apps give
        // 0 rows.
        layout.setGridSize(cellCountX, (items.size() + cellCountX - 1) / cellCountX);
        for (int i = 0; i < items.size(); i++) {
            BubbleTextView icon = launcher.createShortcut(layout, (InstalledAppInfo) items.get(i));
            icon.setOnLongClickListener(this);
            // Apps fill the grid row by row, so index 5 lands in column 1 of row 1.
            layout.addItemToCell(icon, -1, i, new PagedViewCellLayoutParams(i % cellCountX, i / cellCountX, 1, 1));
        }
    }

    /**
     * Adds a preview cell per installed widget; their images load once the page is laid out
     * (PreparePreviewsRunnable).
     */
    private void loadWidgetPage(CellPage layout, int page, boolean immediate) {
        ArrayList items = new ArrayList(AppWidgetManager.getInstance(getContext()).getInstalledProviders());
        for (Object item : items) {
            AppWidgetProviderInfo info = (AppWidgetProviderInfo) item;
            // Ceiling division gives the widget enough cells for its minimum size: minWidth 250
            // with cellWidth 100 gives 3 cells, and a size of 0 still gives 1.
            int spanX = Math.max(1, (info.minWidth + cellWidth - 1) / cellWidth);
            int spanY = Math.max(1, (info.minHeight + cellHeight - 1) / cellHeight);
            PagedViewWidget widget = new PagedViewWidget(getContext(), new AppWidgetItem(info, spanX, spanY));
            widget.setOnLongClickListener(this);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            // Every preview cell gets the same fixed size, whatever the widget's span.
            lp.width = cellWidth;
            lp.height = cellHeight;
            layout.addView(widget, lp);
        }
        // Preview loading waits until the page has been laid out, so the first child's real
        // preview size can be measured.
        layout.setOnLayoutListener(new PreparePreviewsRunnable(this, cellWidth, cellHeight, layout, immediate, page, items));
    }

    /**
     * A long-pressed app opens the chooser of the other tabs to move it to (onTabChosen).
     * <p>
     * Starts adding the long-pressed widget: its id is bound and its host view made
     * (BindWidgetRunnable, CreateWidgetViewRunnable).
     * <p>
     * If the finger then moves on, the app or widget is dragged to the home screen (DragLayer,
     * EnterSpringLoadedRunnable).
     */
    @Override
    public boolean onLongClick(View v) {
        // App icons carry their InstalledAppInfo as the tag; any other tag is taken to be an
        // AppWidgetItem.
        if (v.getTag() instanceof InstalledAppInfo) {
            movingApp = (InstalledAppInfo) v.getTag();
            // The drag starts before the chooser opens, so the same press can either move the app
            // to the home screen or pick a tab.
            launcher.getDragController().startDrag(movingApp);
            // The chooser shows the icon's top compound drawable and is given the app's current
            // category.
            DialogHelper.showTabChooserWithIcon(launcher, ((TextView) v).getCompoundDrawables()[1],
                    movingApp.title, this, movingApp.category);
            return true;
        }
        AppWidgetItem item = (AppWidgetItem) v.getTag();
        // Both runnables are posted in order, so the bind runs before the host view is made; the
        // creation does nothing unless the bind set state 1.
        post(new BindWidgetRunnable(this, null, item));
        post(new CreateWidgetViewRunnable(this, item.info, item));
        launcher.getDragController().startDrag(item);
        return true;
    }

    /**
     * Loads the previews of a widget page on a worker thread; pages further from the current one
     * wait longer, so the shown page comes first. The previews are already sized for the page's
     * cellCountX columns.
     */
    void prepareLoadPreviewsTask(int page, ArrayList items, int previewWidth, int previewHeight, int cellCountX) {
        // The delay is 200 ms per page of distance: a page two away from the current one waits 400
        // ms on the worker before loading.
        PreviewLoadResult data = new PreviewLoadResult(page, items, previewWidth, previewHeight,
                new LoadPreviewsCallback(this, Math.abs(page - getCurrentPage()) * 200),
                new PreviewsLoadedCallback(this), previewLoader);
        LoadTask task = new LoadTask();
        // Tracked before it runs, so cancelAllTasks can reach it; PreviewsLoadedCallback removes
        // it when it finishes.
        runningTasks.add(task);
        // The thread pool executor lets several pages load their previews in parallel rather than
        // one after another.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }

    /**
     * Makes the previews of data's widgets, stopping when the task is cancelled.
     */
    static void loadPreviews(AppsCustomizePagedView view, LoadTask task, PreviewLoadResult data) {
        for (Object item : data.items) {
            // task is null in immediate mode, where nothing can cancel the load. A cancelled task
            // stops between widgets and keeps the images made so far.
            if (task != null && task.isCancelled()) {
                return;
            }
            // Images are added in the order of items, which is the order in which loadWidgetPage
            // added the cells.
            data.generatedImages.add(data.previewLoader.getPreview((AppWidgetProviderInfo) item));
        }
    }

    /**
     * Shows the previews made on the widgets of their page.
     */
    static void applyPreviews(AppsCustomizePagedView view, PreviewLoadResult data) {
        View page = view.getPageAt(data.page);
        if (page instanceof CellPage) {
            // Bounded by both counts, so a page rebuilt with fewer widgets, or a partial load,
            // never indexes past either list.
            int count = Math.min(((CellPage) page).getChildCount(), data.generatedImages.size());
            for (int i = 0; i < count; i++) {
                ((PagedViewWidget) ((CellPage) page).getChildAt(i)).applyPreview(data.generatedImages.get(i));
            }
        }
        // cleanup(false) runs once the images are applied; the cancelled path calls cleanup(true)
        // instead.
        data.cleanup(false);
    }

    private void cancelAllTasks() {
        for (LoadTask task : runningTasks) {
            // cancel(false) does not interrupt a running load; the load stops at its next
            // isCancelled check.
            task.cancel(false);
        }
        // Cleared here as well, although a finished task also removes itself through
        // PreviewsLoadedCallback.
        runningTasks.clear();
    }

    /**
     * Empties every page; each loads again when it is next near the current page.
     */
    private void clearPages() {
        for (int i = 0; i < getPageCount(); i++) {
            ((PageCellHost) getPageAt(i)).clearChildren();
            // Marking each index makes PagedView load the page again the next time it comes near
            // the current page.
            pageNeedsLoad.set(i, true);
        }
    }

    /**
     * Shows the pages of the given tab's page, that page current.
     */
    public void setContentType(ContentType type) {
        contentType = type;
        // The ordinal serves as the page index because prepareLayout keeps the pages in ordinal
        // order.
        reinitPages(type.getOrdinal(), true);
    }

    /**
     * The apps to show. The pages are made the first time.
     */
    public void setApps(ArrayList apps) {
        this.apps = apps;
        // Having no pages means this is the first call; after that, only the page contents are
        // redone.
        if (getPageCount() == 0) {
            reinitPages(contentType.getOrdinal(), false);
        } else {
            refresh();
        }
    }

    /**
     * Moves each app of a package to the tab (label) paired with it, then shows the pages again.
     */
    public void moveApps(List<Pair<String, String>> moves) {
        for (Pair<String, String> move : moves) {
            for (Object app : apps) {
                // Matches by package, so every activity of that package moves; a package with no
                // matching app changes nothing.
                if (((InstalledAppInfo) app).intent.getComponent().getPackageName().equals(move.first)) {
                    ((InstalledAppInfo) app).category = move.second;
                }
            }
        }
        // Posted rather than called, so the refresh runs on the view's thread once the current
        // work is done.
        post(new RefreshRunnable(this));
    }

    void refresh() {
        refresh(false);
    }

    /**
     * Shows the apps again: the pages are emptied, then the current one and its neighbours (only
     * the current one when immediate) are loaded.
     */
    public void refresh(boolean immediate) {
        clearPages();
        updatePageVisibility(getCurrentPage(), immediate);
    }

    /**
     * Back to the first tab, with pages made anew for the tabs shown now.
     */
    void reset() {
        reinitPages(tabModel.getFirstContentType().getOrdinal(), false);
    }

    /**
     * A tab was added or removed: the pages are made anew.
     */
    void onContentTypeChanged(ContentType type) {
        // The current page index is kept, so the same position stays shown even if a different tab
        // now sits there.
        reinitPages(getCurrentPage(), false);
    }

    void removeContentPage(int index) {
        removeViewAt(index);
        // Removing the same index keeps pageNeedsLoad aligned with the pages.
        pageNeedsLoad.remove(index);
    }

    void releasePages() {
        cancelAllTasks();
        clearPages();
    }

    void onFirstTabShown(boolean immediate) {
        updatePageVisibility(0, immediate);
    }

    /**
     * The content width of the current page, 0 when it has none yet.
     */
    int getPageContentWidth() {
        View page = getPageAt(getCurrentPage());
        // Widget pages are CellPages, so they also give 0.
        return page instanceof PagedViewCellLayout ? ((PagedViewCellLayout) page).getContentWidth() : 0;
    }

    void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * When the pages scroll to another tab's page, the tab bar selects that tab.
     */
    @Override
    protected void notifyPageChanged() {
        super.notifyPageChanged();
        // getNextPage is the page being scrolled to, and its index is also the tab's ordinal.
        ContentType type = tabModel.getContentTypeByOrdinal(getNextPage());
        if (type != null && type != contentType) {
            // The direction is 1 when the new page lies above the previous tab's ordinal and -1
            // otherwise; moving from tab 1 to tab 3 gives 1.
            int delta = getNextPage() > contentType.getOrdinal() ? 1 : -1;
            contentType = type;
            launcher.getTabBar().setCurrentTabFromContent(type);
            // setOnScrollListener must have been called before any page change reaches this line.
            scrollListener.onScrollTo(getNextPage(), delta);
        }
    }

    /**
     * Moves the app of the chooser to the chosen tab (its counts and its crowd record follow).
     */
    @Override
    public void onTabChosen(ContentType type) {
        // movingApp comes from the last app long press, so this relies on that press having
        // happened first.
        AppCategoryManager.getInstance().updateAppByComponent(movingApp.intent.getComponent(), type);
        refresh();
    }

    void resetPressedState() {
        getPageAt(getCurrentPage()).setPressed(false);
    }

    void onLauncherShowing(Launcher launcher, boolean animated, boolean overlay) {
        // Set when the switch starts and cleared when it ends; PreparePreviewsRunnable checks it
        // to decide whether to defer.
        inTransition = true;
    }

    void onLauncherHidden(Launcher launcher, boolean animated, boolean overlay) {
        inTransition = false;
    }

    /**
     * Runs the preview loads that waited for the switch to end.
     */
    void onTransitionFinished() {
        // The list is copied and cleared first, so a task that defers itself again while running
        // is kept for the next call instead of looping here.
        ArrayList<Runnable> tasks = new ArrayList<Runnable>(deferredPrepareTasks);
        deferredPrepareTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /**
     * Posted by moveApps so the refresh runs on the view's thread.
     */
    static class RefreshRunnable implements Runnable {
        final AppsCustomizePagedView view;

        RefreshRunnable(AppsCustomizePagedView view) {
            this.view = view;
        }

        /**
         * Calls refresh() whenever this Runnable is run.
         */
        @Override
        public void run() {
            this.view.refresh();
        }
    }

    /**
     * Binds a new widget id to the item's provider; widgetId and widgetBindState are shared with
     * CreateWidgetViewRunnable.
     */
    static class BindWidgetRunnable implements Runnable {
        final AppsCustomizePagedView view;
        final Bundle options;
        final AppWidgetItem widgetInfo;

        BindWidgetRunnable(AppsCustomizePagedView view, Bundle bundle, AppWidgetItem item) {
            this.view = view;
            this.options = bundle;
            this.widgetInfo = item;
        }

        @Override
        public void run() {
            // A new id is allocated on every run. widgetBindState becomes 1 only if the system allows
            // the bind, and is otherwise left unchanged.
            this.view.widgetId = this.view.launcher.getAppWidgetHost().allocateAppWidgetId();
            // The options overload is used only when options were supplied.
            if (this.options == null) {
                if (AppWidgetManager.getInstance(this.view.launcher).bindAppWidgetIdIfAllowed(this.view.widgetId, this.widgetInfo.componentName)) {
                    this.view.widgetBindState = 1;
                }
            } else if (AppWidgetManager.getInstance(this.view.launcher).bindAppWidgetIdIfAllowed(this.view.widgetId, this.widgetInfo.componentName, this.options)) {
                this.view.widgetBindState = 1;
            }
        }
    }

    /**
     * Makes and parks the host view for a bound widget, reading the id and state that
     * BindWidgetRunnable left on the view.
     */
    static class CreateWidgetViewRunnable implements Runnable {
        final AppsCustomizePagedView view;
        final AppWidgetProviderInfo pInfo;
        final AppWidgetItem widgetInfo;

        CreateWidgetViewRunnable(AppsCustomizePagedView view, AppWidgetProviderInfo appWidgetProviderInfo, AppWidgetItem item) {
            this.view = view;
            this.pInfo = appWidgetProviderInfo;
            this.widgetInfo = item;
        }

        @Override
        public void run() {
            // Acts only after a successful bind (state 1). Setting state 2 means a repeat run does
            // nothing.
            if (this.view.widgetBindState == 1) {
                AppWidgetHostView hostView = this.view.launcher.getAppWidgetHost().createView(this.view.getContext(), this.view.widgetId, this.pInfo);
                this.widgetInfo.boundWidget = hostView;
                this.view.widgetBindState = 2;
                // Added to the drag layer invisible, at 0,0 and sized to the estimated span, so the
                // view exists without showing.
                hostView.setVisibility(View.INVISIBLE);
                // The returned pair is used as the width and the height of the layout params.
                int[] spans = this.view.launcher.getWorkspace().estimateItemSize(this.widgetInfo.spanX, this.widgetInfo.spanY, this.widgetInfo, false);
                CellLayoutParams lp = new CellLayoutParams(spans[0], spans[1]);
                lp.y = 0;
                lp.x = 0;
                lp.customPosition = true;
                hostView.setLayoutParams(lp);
                this.view.launcher.getDragLayer().addView(hostView);
            }
        }
    }

    static class EnterSpringLoadedRunnable implements Runnable {
        final AppsCustomizePagedView view;

        EnterSpringLoadedRunnable(AppsCustomizePagedView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Enters spring-loaded mode only if a drag is still in progress when this runs.
            if (this.view.launcher.getDragController().isDragging()) {
                this.view.resetPressedState();
                this.view.launcher.enterSpringLoadedMode();
            }
        }
    }

    /**
     * Background step of a preview task: it waits sleepMs, then makes the images.
     */
    static class LoadPreviewsCallback implements TaskCallback {
        final AppsCustomizePagedView view;
        final int sleepMs;

        LoadPreviewsCallback(AppsCustomizePagedView view, int sleepMs) {
            this.view = view;
            this.sleepMs = sleepMs;
        }

        @Override
        public void run(LoadTask task, PreviewLoadResult result) {
            try {
                try {
                    // The delay is best-effort: an interrupted or failed sleep is ignored and loading
                    // still goes ahead.
                    Thread.sleep(this.sleepMs);
                } catch (Exception e) {
                }
                AppsCustomizePagedView.loadPreviews(this.view, task, result);
            } finally {
                // A cancelled task releases its result even if loading threw.
                if (task.isCancelled()) {
                    // cleanup(true) marks the cancelled path, as opposed to cleanup(false) after
                    // the images are applied.
                    result.cleanup(true);
                }
            }
        }
    }

    /**
     * Finishing step of a preview task, run with the same task and result as the loading step.
     */
    static class PreviewsLoadedCallback implements TaskCallback {
        final AppsCustomizePagedView view;

        PreviewsLoadedCallback(AppsCustomizePagedView view) {
            this.view = view;
        }

        @Override
        public void run(LoadTask task, PreviewLoadResult result) {
            // The task leaves runningTasks in every case. Results are applied only when it was not
            // cancelled.
            this.view.runningTasks.remove(task);
            if (!task.isCancelled()) {
                AppsCustomizePagedView.applyPreviews(this.view, result);
            }
        }
    }

    static class PreparePreviewsRunnable implements Runnable {
        final AppsCustomizePagedView view;
        final int previewWidth;
        final int previewHeight;
        final CellPage layout;
        final boolean immediate;
        final int page;
        final ArrayList widgets;

        PreparePreviewsRunnable(AppsCustomizePagedView view, int previewWidth, int previewHeight, CellPage cellPage, boolean immediate, int page, ArrayList widgets) {
            this.view = view;
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.layout = cellPage;
            this.immediate = immediate;
            this.page = page;
            this.widgets = widgets;
        }

        @Override
        public void run() {
            int previewWidthInitialized = this.previewWidth;
            int previewHeightInitialized = this.previewHeight;
            // When the page already has children, the first child's actual preview size replaces the
            // passed-in size.
            if (this.layout.getChildCount() > 0) {
                int[] size = ((PagedViewWidget) this.layout.getChildAt(0)).getPreviewSize();
                previewWidthInitialized = size[0];
                previewHeightInitialized = size[1];
            }
            // The size is set on the shared previewLoader before any load, so every later preview
            // for this page uses it.
            this.view.previewLoader.setPreviewSize(previewWidthInitialized, previewHeightInitialized, this.view.previewLayout);
            // Immediate mode loads and applies previews right here without a task. During a transition
            // this Runnable is queued to run again later.
            if (this.immediate) {
                // No callbacks are given, because loadPreviews and applyPreviews are called
                // directly here.
                PreviewLoadResult bgState = new PreviewLoadResult(this.page, this.widgets, previewWidthInitialized, previewHeightInitialized, null, null, this.view.previewLoader);
                AppsCustomizePagedView.loadPreviews(this.view, null, bgState);
                AppsCustomizePagedView.applyPreviews(this.view, bgState);
            } else if (this.view.inTransition) {
                // The runnable defers itself, so its later run measures and sets the preview size
                // again.
                this.view.deferredPrepareTasks.add(this);
            } else {
                this.view.prepareLoadPreviewsTask(this.page, this.widgets, previewWidthInitialized, previewHeightInitialized, this.view.cellCountX);
            }
            // Detaches the layout listener after a single run.
            this.layout.setOnLayoutListener(null);
        }
    }

    /**
     * Links an Others page's refresh to the drawer.
     */
    static class OthersRefreshDoneListener implements OnDoneListener {
        final AppsCustomizePagedView view;
        final PagedViewCellLayoutOthers currentPage;

        OthersRefreshDoneListener(AppsCustomizePagedView view, PagedViewCellLayoutOthers pagedViewCellLayoutOthers) {
            this.view = view;
            this.currentPage = pagedViewCellLayoutOthers;
        }

        /**
         * Runs after a refresh finishes. It logs the refresh, moves cached apps, re-applies the
         * current app list, then ends the page's refresh state.
         */
        @Override
        public void onDone() {
            ClickTracker.logRefreshCount(this.view.launcher.getTracker());
            AppCategoryManager.getInstance().moveCachedApps();
            // Passing the current list back reloads the pages through refresh, since apps may have
            // moved.
            this.view.setApps(this.view.apps);
            this.currentPage.finishRefresh();
        }
    }
}
