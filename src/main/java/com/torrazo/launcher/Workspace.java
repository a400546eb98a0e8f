/*
 * The home screen's pager. At inflate time it builds as many CellLayout pages as the settings ask
 * for. It then places the stored desktop, widget and hotseat items by reading rows from
 * LauncherProvider. Every add path (free-cell placement, drag and drop, importing another
 * launcher's items, the cleaner icon) writes a row first through store, so the item gets its id,
 * and only then shows the view. The clean icon is found again by comparing intent URIs with flags
 * and extras removed.
 */
package com.torrazo.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.settings.LauncherSettings;
import com.torrazo.launcher.utils.ClickTracker;
import com.torrazo.launcher.utils.StatusBarUtils;
import com.torrazo.launchercleaner.activities.ShortcutActivity;

import java.net.URISyntaxException;

/**
 * The desktop: the stored number of CellLayout pages, opening on the default page, with the
 * items stored in the favorites provider.
 */
public class Workspace extends PagedView {

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This constructor is the one inflation uses: the two-argument constructor delegates to it
     * with defStyle 0.
     */
    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setExtendByWorkspace(true);
        enablePagedLayout();
        // Desktop pages keep their items; they are never unloaded.
        loadPagesEnabled = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LauncherSettings settings = LauncherSettings.getInstance();
        // Every page is added to fill the pager, and the count comes from the settings, not from
        // the stored items.
        for (int i = 0; i < settings.getPageAmount(); i++) {
            addView(new CellLayout(getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The first layout scrolls to this page.
        currentPage = Math.max(0, Math.min(settings.getDefaultPage(), getChildCount() - 1));
    }

    /**
     * Left empty on purpose: the pages are built in onFinishInflate and filled by bindItems, so
     * there is nothing to load per page.
     */
    @Override
    public void loadPage(int page, boolean immediate) {
    }

    @Override
    public void prepareLayout() {
    }

    /**
     * A downward swipe opens the notification shade; each swipe is logged.
     */
    @Override
    public void onSwipeDown() {
        StatusBarUtils.expandStatusBar(getContext());
        // The context is cast to Launcher, so this view must live inside the Launcher activity.
        ClickTracker.logSwipeDown(((Launcher) getContext()).getTracker());
    }

    @Override
    public void onSwipeUp() {
        // An upward swipe is only logged. It triggers no other action.
        ClickTracker.logSwipeUp(((Launcher) getContext()).getTracker());
    }

    /**
     * Size in pixels of an item spanning the given cells of a desktop page.
     */
    public int[] estimateItemSize(int hSpan, int vSpan, ItemInfo itemInfo, boolean springLoaded) {
        // Only the current page's cell size is used. The itemInfo and springLoaded arguments do
        // not change the result. For example, a 2x1 item with 100x120 cells gives {200, 120}.
        CellLayout page = (CellLayout) getPageAt(getCurrentPage());
        return new int[] {hSpan * page.getCellWidth(), vSpan * page.getCellHeight()};
    }

    /**
     * Adds the desktop and hotseat items stored in the favorites provider.
     */
    void bindItems(Launcher launcher) {
        // This queries every row with no filter or sort order, so items are placed in whatever
        // order the provider returns them.
        Cursor c = getContext().getContentResolver().query(LauncherProvider.CONTENT_URI, null, null, null, null);
        try {
            while (c.moveToNext()) {
                ShortcutInfo info = new ShortcutInfo();
                info.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                info.title = c.getString(c.getColumnIndexOrThrow("title"));
                String intent = c.getString(c.getColumnIndexOrThrow("intent"));
                // A row without an intent keeps a null intent, and it is still placed.
                info.intent = intent == null ? null : Intent.parseUri(intent, 0);
                info.container = c.getLong(c.getColumnIndexOrThrow("container"));
                info.screenId = c.getInt(c.getColumnIndexOrThrow("screen"));
                info.cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
                info.cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
                info.itemType = c.getInt(c.getColumnIndexOrThrow("itemType"));
                info.spanX = c.getInt(c.getColumnIndexOrThrow("spanX"));
                info.spanY = c.getInt(c.getColumnIndexOrThrow("spanY"));
                // Item type 4 is tested before the container, so a row of that type always becomes
                // a widget on a desktop page, never in the hotseat.
                if (info.itemType == 4) {
                    int appWidgetId = c.getInt(c.getColumnIndexOrThrow("appWidgetId"));
                    addInScreen(info, launcher.getAppWidgetHost().createView(launcher, appWidgetId,
                            AppWidgetManager.getInstance(launcher).getAppWidgetInfo(appWidgetId)));
                } else if (info.container == ItemInfo.CONTAINER_HOTSEAT) {
                    // Hotseat items go to the Hotseat's own layout, not to one of this pager's
                    // pages.
                    launcher.getHotseat().bindItem(info);
                } else {
                    addInScreen(info, launcher.createShortcut(this, info));
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
    }

    private void addInScreen(ItemInfo info, View view) {
        // A row whose screen lies beyond the current page count is not shown, but its stored row
        // is kept.
        if (info.screenId < getChildCount()) {
            CellLayout page = (CellLayout) getPageAt((int) info.screenId);
            // An index of -1 appends the view to the cell layout. The item id is used as the
            // view's id.
            page.addViewToCell(view, -1, (int) info.id, new CellLayoutParams(info.cellX, info.cellY, info.spanX, info.spanY), true);
        }
    }

    /**
     * Stores the item in the favorites; it gets its id.
     */
    private void store(ShortcutInfo info, int appWidgetId) {
        ContentValues values = new ContentValues();
        values.put("title", info.title);
        // The intent is written with toUri(0), which is the same form that bindItems and
        // loadOldScreen read back with parseUri(..., 0).
        values.put("intent", info.intent == null ? null : info.intent.toUri(0));
        values.put("container", info.container);
        values.put("screen", info.screenId);
        values.put("cellX", info.cellX);
        values.put("cellY", info.cellY);
        values.put("spanX", info.spanX);
        values.put("spanY", info.spanY);
        values.put("itemType", info.itemType);
        // Items that are not widgets store -1 here.
        values.put("appWidgetId", appWidgetId);
        // The insert returns the new row's URI, and its last segment becomes the item's id. This
        // is why store has to run before the view is created.
        info.id = ContentUris.parseId(getContext().getContentResolver().insert(LauncherProvider.CONTENT_URI, values));
    }

    /**
     * Stores the app or shortcut in the first free cell of the given page and shows it there.
     * Returns false when the page is full.
     */
    boolean addToFreeCell(Launcher launcher, ShortcutInfo info, int screen) {
        CellLayout page = (CellLayout) getPageAt(screen);
        // The scan runs row by row, left to right, so it picks the topmost free cell and then the
        // leftmost. For example, on a 4x4 page with only (0,0) and (1,0) taken, the item goes to
        // (2,0).
        for (int y = 0; y < page.getCountY(); y++) {
            for (int x = 0; x < page.getCountX(); x++) {
                // The check is for a single cell, so an item placed this way always occupies one
                // cell, whatever its span fields say.
                if (page.isFree(x, y, 1, 1)) {
                    info.container = ItemInfo.CONTAINER_DESKTOP;
                    info.screenId = screen;
                    info.cellX = x;
                    info.cellY = y;
                    store(info, -1);
                    addInScreen(info, launcher.createShortcut(this, info));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops a dragged app or widget at a point on the screen: it is stored and shown in the free
     * cells beneath, on the shown hotseat page (apps only) or the current desktop page. Returns
     * false when those cells are taken or lie outside.
     */
    boolean onDrop(Launcher launcher, ItemInfo item, int screenX, int screenY) {
        Hotseat hotseat = launcher.getHotseat();
        int[] location = new int[2];
        hotseat.getLocationOnScreen(location);
        // A shortcut that is released at or below the top edge of the hotseat goes to the hotseat.
        // Widgets always go to the current desktop page.
        boolean toHotseat = item instanceof ShortcutInfo && screenY >= location[1];
        CellLayout page = toHotseat ? hotseat.getLayout() : (CellLayout) getPageAt(getCurrentPage());
        // The cell is looked up from raw screen coordinates, not from coordinates local to the
        // page.
        int[] cell = page.cellAtPoint(screenX, screenY);
        // The drop is refused if the target cells are taken, or if a widget has no bound host view
        // yet. Nothing is stored in either case.
        if (!page.isFree(cell[0], cell[1], item.spanX, item.spanY)
                || item instanceof AppWidgetItem && ((AppWidgetItem) item).boundWidget == null) {
            return false;
        }
        ShortcutInfo info = new ShortcutInfo();
        info.itemType = item.itemType;
        info.title = item.title;
        info.container = toHotseat ? ItemInfo.CONTAINER_HOTSEAT : ItemInfo.CONTAINER_DESKTOP;
        // For the hotseat, the screen is the hotseat's current order rather than a desktop page
        // index.
        info.screenId = toHotseat ? hotseat.getCurrentOrder() : getCurrentPage();
        info.cellX = cell[0];
        info.cellY = cell[1];
        info.spanX = item.spanX;
        info.spanY = item.spanY;
        if (item instanceof AppWidgetItem) {
            AppWidgetHostView widget = ((AppWidgetItem) item).boundWidget;
            // The widget's row records its existing app widget id, so bindItems can recreate the
            // same widget later.
            store(info, widget.getAppWidgetId());
            // The host view is still a child of the drag layer. A view can have only one parent,
            // so it has to be removed there before it is added to a cell.
            launcher.getDragLayer().removeView(widget);
            widget.setVisibility(VISIBLE);
            addInScreen(info, widget);
        } else {
            info.intent = ((ShortcutInfo) item).intent;
            // The already loaded icon is carried over, so the new item does not have to fetch it
            // from the cache again.
            info.icon = ((ShortcutInfo) item).icon;
            store(info, -1);
            if (toHotseat) {
                hotseat.bindItem(info);
            } else {
                addInScreen(info, launcher.createShortcut(this, info));
            }
        }
        return true;
    }

    private View findCleanIcon() {
        // This intent carries no flags, while the stored icon has FLAG_ACTIVITY_NEW_TASK. They
        // still match because stored() clears the flags on both sides.
        return findIcon(new Intent(getContext(), ShortcutActivity.class));
    }

    /**
     * The desktop's icon whose intent matches this one (flags and extras aside), or null.
     */
    View findIcon(Intent intent) {
        // The target intent is normalized once, and then each item's intent is normalized the same
        // way before it is compared.
        String uri = stored(intent);
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup page = (ViewGroup) getPageAt(i);
            // Only the direct children of each page are searched, so hotseat items and icons
            // nested inside other views are not found.
            for (int j = 0; j < page.getChildCount(); j++) {
                Object tag = page.getChildAt(j).getTag();
                // Children whose tag is not a ShortcutInfo, or whose intent is null, are skipped.
                if (tag instanceof ShortcutInfo && ((ShortcutInfo) tag).intent != null
                        && uri.equals(stored(((ShortcutInfo) tag).intent))) {
                    return page.getChildAt(j);
                }
            }
        }
        return null;
    }

    /**
     * The intent as the favorites keep it, flags and extras aside: an intent stored without an
     * action reads back with VIEW, and both give the same uri.
     */
    private static String stored(Intent intent) {
        // A copy is normalized, so the caller's intent keeps its own flags and extras.
        return new Intent(intent).setFlags(0).replaceExtras((Bundle) null).toUri(0);
    }

    /**
     * Stores the apps and shortcuts of another launcher's desktop and hotseat, read from its
     * favorites at uri (title, intent, container, screen, cellX, cellY), for bindItems to show.
     */
    void loadOldScreen(Uri uri) {
        Cursor c = getContext().getContentResolver().query(uri, null, null, null, null);
        try {
            while (c.moveToNext()) {
                ShortcutInfo info = new ShortcutInfo();
                // Columns are read by position: 1 is the title, 2 the intent, 3 the container, 4
                // the screen, and 5 and 6 the cell. Column 0 is not read, so the source must list
                // its columns in this order.
                info.title = c.getString(1);
                info.intent = c.getString(2) == null ? null : Intent.parseUri(c.getString(2), 0);
                info.container = c.getInt(3);
                info.screenId = c.getInt(4);
                info.cellX = c.getInt(5);
                info.cellY = c.getInt(6);
                // Rows without an intent, and rows in any container other than the desktop or
                // hotseat, are skipped.
                if (info.intent != null && (info.container == ItemInfo.CONTAINER_DESKTOP
                        || info.container == ItemInfo.CONTAINER_HOTSEAT)) {
                    // The rows are only written here. Nothing appears until bindItems runs.
                    store(info, -1);
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
    }

    /**
     * Puts the memory cleaner's icon in the first free cell of the default page and stores it.
     * Returns false when the icon is already on the desktop or the page is full.
     */
    public boolean createCleanIcon() {
        // Checking first keeps at most one clean icon on the desktop.
        if (findCleanIcon() != null) {
            return false;
        }
        ShortcutInfo info = new ShortcutInfo();
        info.itemType = 1;
        info.title = getContext().getString(R.string.clean_icon_label);
        // The stored intent carries FLAG_ACTIVITY_NEW_TASK, and findIcon ignores that flag when
        // matching.
        info.intent = new Intent(getContext(), ShortcutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The default page is clamped to the existing pages, the same way onFinishInflate chooses
        // the first page.
        int screen = Math.max(0, Math.min(LauncherSettings.getInstance().getDefaultPage(), getChildCount() - 1));
        return addToFreeCell((Launcher) getContext(), info, screen);
    }

    /**
     * Takes the memory cleaner's icon off the desktop and out of the store.
     */
    public void removeCleanIcon() {
        View icon = findCleanIcon();
        if (icon != null) {
            ((ViewGroup) icon.getParent()).removeView(icon);
            ContentResolver cr = getContext().getContentResolver();
            cr.delete(LauncherProvider.CONTENT_URI, "_id=?", new String[] {String.valueOf(((ItemInfo) icon.getTag()).id)});
        }
    }
}
