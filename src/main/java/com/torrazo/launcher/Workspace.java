package com.torrazo.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.settings.LauncherSettings;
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
        for (int i = 0; i < settings.getPageAmount(); i++) {
            addView(new CellLayout(getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The first layout scrolls to this page.
        currentPage = Math.max(0, Math.min(settings.getDefaultPage(), getChildCount() - 1));
    }

    @Override
    public void loadPage(int page, boolean immediate) {
    }

    @Override
    public void prepareLayout() {
    }

    /**
     * Size in pixels of an item spanning the given cells of a desktop page.
     */
    public int[] estimateItemSize(int hSpan, int vSpan, ItemInfo itemInfo, boolean springLoaded) {
        CellLayout page = (CellLayout) getPageAt(getCurrentPage());
        return new int[] {hSpan * page.getCellWidth(), vSpan * page.getCellHeight()};
    }

    /**
     * Adds the desktop items stored in the favorites provider.
     */
    void bindItems(Launcher launcher) {
        Cursor c = getContext().getContentResolver().query(LauncherProvider.CONTENT_URI, null,
                "container=?", new String[] {String.valueOf(ItemInfo.CONTAINER_DESKTOP)}, null);
        try {
            while (c.moveToNext()) {
                ShortcutInfo info = new ShortcutInfo();
                info.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                info.title = c.getString(c.getColumnIndexOrThrow("title"));
                info.intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow("intent")), 0);
                info.container = ItemInfo.CONTAINER_DESKTOP;
                info.screenId = c.getInt(c.getColumnIndexOrThrow("screen"));
                info.cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
                info.cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
                info.itemType = c.getInt(c.getColumnIndexOrThrow("itemType"));
                addInScreen(launcher, info);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
    }

    private void addInScreen(Launcher launcher, ShortcutInfo info) {
        if (info.screenId >= getChildCount()) {
            return;
        }
        BubbleTextView icon = (BubbleTextView) LayoutInflater.from(getContext()).inflate(R.layout.application, this, false);
        icon.applyFromShortcutInfo(info, launcher.getModel().getIconCache());
        icon.setOnClickListener(launcher);
        CellLayout page = (CellLayout) getPageAt((int) info.screenId);
        page.addViewToCell(icon, -1, (int) info.id, new CellLayoutParams(info.cellX, info.cellY, 1, 1), true);
    }

    private View findCleanIcon() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup page = (ViewGroup) getPageAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                Object tag = page.getChildAt(j).getTag();
                if (tag instanceof ShortcutInfo && ((ShortcutInfo) tag).intent.getComponent() != null
                        && ((ShortcutInfo) tag).intent.getComponent().getClassName().equals(ShortcutActivity.class.getName())) {
                    return page.getChildAt(j);
                }
            }
        }
        return null;
    }

    /**
     * Puts the memory cleaner's icon in the first free cell of the default page and stores it.
     * Returns false when the icon is already on the desktop or the page is full.
     */
    public boolean createCleanIcon() {
        if (findCleanIcon() != null) {
            return false;
        }
        Launcher launcher = (Launcher) getContext();
        int screen = Math.max(0, Math.min(LauncherSettings.getInstance().getDefaultPage(), getChildCount() - 1));
        CellLayout page = (CellLayout) getPageAt(screen);
        for (int y = 0; y < page.getCountY(); y++) {
            for (int x = 0; x < page.getCountX(); x++) {
                if (page.getChildAtCell(x, y) == null) {
                    ShortcutInfo info = new ShortcutInfo();
                    info.itemType = 1;
                    info.title = getContext().getString(R.string.clean_icon_label);
                    info.intent = new Intent(getContext(), ShortcutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    info.container = ItemInfo.CONTAINER_DESKTOP;
                    info.screenId = screen;
                    info.cellX = x;
                    info.cellY = y;
                    ContentValues values = new ContentValues();
                    values.put("title", info.title);
                    values.put("intent", info.intent.toUri(0));
                    values.put("container", info.container);
                    values.put("screen", info.screenId);
                    values.put("cellX", x);
                    values.put("cellY", y);
                    values.put("spanX", 1);
                    values.put("spanY", 1);
                    values.put("itemType", info.itemType);
                    info.id = ContentUris.parseId(getContext().getContentResolver().insert(LauncherProvider.CONTENT_URI, values));
                    addInScreen(launcher, info);
                    return true;
                }
            }
        }
        return false;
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
