/*
 * Describes a launchable item. Only the launch count and the category carry ORMLite field
 * annotations. The intent and the icon are kept in memory only.
 */
package com.torrazo.launcher;

import android.content.Intent;
import android.graphics.Bitmap;

import com.j256.ormlite.field.DatabaseField;

/**
 * An item that starts an activity: its intent, icon, category and how often it was launched.
 */
public class ShortcutInfo extends ItemInfo {
    /**
     * This field has no DatabaseField annotation, so ORMLite does not store it, and the same is
     * true of icon.
     */
    public Intent intent;
    @DatabaseField
    public int launchCount;
    @DatabaseField(columnName = "category")
    public String category;
    public Bitmap icon;

    /**
     * The icon, taken from the cache the first time it is asked for.
     */
    public Bitmap getIcon(IconCache iconCache) {
        // The first call fills the field from the cache. Later calls return the stored bitmap and
        // ignore the cache argument.
        if (icon == null) {
            icon = iconCache.getIcon(intent);
        }
        return icon;
    }
}
