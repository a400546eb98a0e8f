/*
 * Fixed values: both counts are 4, so a default page is 4 by 4 cells.
 */
package com.torrazo.launcher;

/**
 * Grid size of a desktop page, also used by a hotseat whose layout sets no cell counts.
 */
public class CellDefaults {

    public static int getCellCountX() {
        return 4;
    }

    public static int getCellCountY() {
        return 4;
    }
}
