/*
 * Base record of a placed item: the container, screen and cell it sits in, its span in cells, its
 * type and its title. Only title is a stored ORMLite column here.
 */
package com.torrazo.launcher;

import com.j256.ormlite.field.DatabaseField;

/**
 * Something the launcher places: where it sits (container, screen and cell) and its title.
 */
public class ItemInfo {
    /** Favorites container of the desktop. */
    public static final int CONTAINER_DESKTOP = -100;
    /** Favorites container of the hotseat. */
    public static final int CONTAINER_HOTSEAT = -101;

    /**
     * -1 marks the id, container, screen and cell as unset until the item is placed.
     */
    public long id = -1;
    public long container = -1;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    /**
     * An item covers one cell by one cell unless it is set wider.
     */
    public int spanX = 1;
    public int spanY = 1;
    /**
     * 0 application, 1 shortcut, 4 app widget.
     */
    public int itemType;
    @DatabaseField
    public String title;
    public CharSequence contentDescription;
}
