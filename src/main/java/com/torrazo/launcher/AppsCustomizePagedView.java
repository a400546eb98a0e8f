package com.torrazo.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.dialog.DialogHelper;
import com.torrazo.launcher.dialog.TabChosenListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's pages: one per shown tab, in tab order, so a page's index is its tab's ordinal. An
 * app tab's page shows the apps of its category as icons (Most used: the most launched apps),
 * Others adds a refresh button, Hot apps lists the server's picks, Widgets shows the widget
 * previews. Pages away from the current one are emptied (PagedView.updatePageVisibility).
 * <p>
 * It holds no anonymous or inner classes: its runnables and callbacks are the top-level classes
 * AppsCustomizePagedView$1..$8.
 */
public class AppsCustomizePagedView extends PagedView implements View.OnLongClickListener, TabChosenListener {
    Launcher launcher;
    private final ContentTypeWrapper tabModel;
    private ContentType contentType;
    private ScrollListener scrollListener;
    /**
     * The apps (AppInfo2) the app tabs show, each on the tab its category names.
     */
    ArrayList apps = new ArrayList();
    /**
     * Columns of a page (PagedViewCellLayout.setCurrentCell keeps them at 4).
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
    private AppInfo2 movingApp;

    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = (Launcher) context;
        tabModel = AppCategoryManager.getInstance().getCategoryHelper();
        contentType = tabModel.getFirstContentType();
        Resources res = context.getResources();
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
        cancelAllTasks();
        ArrayList<View> pages = new ArrayList<View>();
        int count = tabModel.countVisibleContentTypes();
        for (int i = 0; i < count; i++) {
            ContentType type = tabModel.getContentTypeByOrdinal(i);
            View page = findPage(type);
            if (page == null || type == tabModel.getFavTab()) {
                page = createPage(type);
            } else {
                ((PageCellHost) page).clearChildren();
            }
            pages.add(page);
        }
        removeAllViews();
        for (View page : pages) {
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private View findPage(ContentType type) {
        for (int i = 0; i < getPageCount(); i++) {
            View page = getPageAt(i);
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
            others.setOnDoneListener(new AppsCustomizePagedView$8(this, others));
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
            items = AppCategoryManager.getInstance().getInfoList(false);
        } else {
            items = new ArrayList();
            for (Object app : apps) {
                if (type.toString().equals(((AppInfo2) app).category)) {
                    items.add(app);
                }
            }
        }
        layout.setCurrentCell(cellCountX, (items.size() + cellCountX - 1) / cellCountX);
        for (int i = 0; i < items.size(); i++) {
            BubbleTextView icon = launcher.createShortcut(layout, (AppInfo2) items.get(i));
            icon.setOnLongClickListener(this);
            layout.addItemToCell(icon, -1, i, new CellLayoutParams2(i % cellCountX, i / cellCountX, 1, 1));
        }
    }

    /**
     * Adds a preview cell per installed widget; their images load once the page is laid out
     * (AppsCustomizePagedView$7).
     */
    private void loadWidgetPage(CellPage layout, int page, boolean immediate) {
        ArrayList items = new ArrayList(AppWidgetManager.getInstance(getContext()).getInstalledProviders());
        for (Object item : items) {
            AppWidgetProviderInfo info = (AppWidgetProviderInfo) item;
            int spanX = Math.max(1, (info.minWidth + cellWidth - 1) / cellWidth);
            int spanY = Math.max(1, (info.minHeight + cellHeight - 1) / cellHeight);
            PagedViewWidget widget = new PagedViewWidget(getContext(), new AppWidgetItem(info, spanX, spanY));
            widget.setOnLongClickListener(this);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = cellWidth;
            lp.height = cellHeight;
            layout.addView(widget, lp);
        }
        layout.setOnLayoutListener(new AppsCustomizePagedView$7(this, cellWidth, cellHeight, layout, immediate, page, items));
    }

    /**
     * A long-pressed app opens the chooser of the other tabs to move it to (onTabChosen).
     * <p>
     * Starts adding the long-pressed widget: its id is bound and its host view made
     * (AppsCustomizePagedView$2, $3).
     * <p>
     * If the finger then moves on, the app or widget is dragged to the home screen (DragLayer, $4).
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() instanceof AppInfo2) {
            movingApp = (AppInfo2) v.getTag();
            launcher.getDragController().startDrag(movingApp);
            DialogHelper.showTabChooserWithIcon(launcher, ((TextView) v).getCompoundDrawables()[1],
                    movingApp.title, this, movingApp.category);
            return true;
        }
        AppWidgetItem item = (AppWidgetItem) v.getTag();
        post(new AppsCustomizePagedView$2(this, null, item));
        post(new AppsCustomizePagedView$3(this, item.info, item));
        launcher.getDragController().startDrag(item);
        return true;
    }

    /**
     * Loads the previews of a widget page on a worker thread; pages further from the current one
     * wait longer, so the shown page comes first. The previews are already sized for the page's
     * cellCountX columns.
     */
    void prepareLoadPreviewsTask(int page, ArrayList items, int previewWidth, int previewHeight, int cellCountX) {
        PreviewLoadResult data = new PreviewLoadResult(page, items, previewWidth, previewHeight,
                new AppsCustomizePagedView$5(this, Math.abs(page - getCurrentPage()) * 200),
                new AppsCustomizePagedView$6(this), previewLoader);
        LoadTask task = new LoadTask();
        runningTasks.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
    }

    /**
     * Makes the previews of data's widgets, stopping when the task is cancelled.
     */
    static void access$500(AppsCustomizePagedView view, LoadTask task, PreviewLoadResult data) {
        for (Object item : data.items) {
            if (task != null && task.isCancelled()) {
                return;
            }
            data.generatedImages.add(data.previewLoader.getPreview((AppWidgetProviderInfo) item));
        }
    }

    /**
     * Shows the previews made on the widgets of their page.
     */
    static void access$600(AppsCustomizePagedView view, PreviewLoadResult data) {
        View page = view.getPageAt(data.page);
        if (page instanceof CellPage) {
            int count = Math.min(((CellPage) page).getChildCount(), data.generatedImages.size());
            for (int i = 0; i < count; i++) {
                ((PagedViewWidget) ((CellPage) page).getChildAt(i)).applyPreview(data.generatedImages.get(i));
            }
        }
        data.cleanup(false);
    }

    private void cancelAllTasks() {
        for (LoadTask task : runningTasks) {
            task.cancel(false);
        }
        runningTasks.clear();
    }

    /**
     * Empties every page; each loads again when it is next near the current page.
     */
    private void clearPages() {
        for (int i = 0; i < getPageCount(); i++) {
            ((PageCellHost) getPageAt(i)).clearChildren();
            pageLoadedFlags.set(i, true);
        }
    }

    /**
     * Shows the pages of the given tab's page, that page current.
     */
    public void setContentType(ContentType type) {
        contentType = type;
        reinitPages(type.getOrdinal(), true);
    }

    /**
     * The apps to show. The pages are made the first time.
     */
    public void setApps(ArrayList apps) {
        this.apps = apps;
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
                if (((AppInfo2) app).intent.getComponent().getPackageName().equals(move.first)) {
                    ((AppInfo2) app).category = move.second;
                }
            }
        }
        post(new AppsCustomizePagedView$1(this));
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
        reinitPages(getCurrentPage(), false);
    }

    void removeContentPage(int index) {
        removeViewAt(index);
        pageLoadedFlags.remove(index);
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
        ContentType type = tabModel.getContentTypeByOrdinal(getNextPage());
        if (type != null && type != contentType) {
            int delta = getNextPage() > contentType.getOrdinal() ? 1 : -1;
            contentType = type;
            launcher.getTabBar().setCurrentTabFromContent(type);
            scrollListener.onScrollTo(getNextPage(), delta);
        }
    }

    /**
     * Moves the app of the chooser to the chosen tab (its counts and its crowd record follow).
     */
    @Override
    public void onTabChosen(ContentType type) {
        AppCategoryManager.getInstance().updateAppByComponent(movingApp.intent.getComponent(), type);
        refresh();
    }

    void resetPressedState() {
        getPageAt(getCurrentPage()).setPressed(false);
    }

    void onLauncherShowing(Launcher launcher, boolean animated, boolean overlay) {
        inTransition = true;
    }

    void onLauncherHidden(Launcher launcher, boolean animated, boolean overlay) {
        inTransition = false;
    }

    /**
     * Runs the preview loads that waited for the switch to end.
     */
    void onTransitionFinished() {
        ArrayList<Runnable> tasks = new ArrayList<Runnable>(deferredPrepareTasks);
        deferredPrepareTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
