/*
 * Holds one row of the home long-press menu. The label and the icon resource are fixed at
 * construction, and the row keeps a reference back to its dialog.
 */
package com.torrazo.launcher.dialog;

/**
 * One menu row: a label and the drawable resource shown for it, which also serves as the row id.
 */
class HomeLongPressItem {

    private final CharSequence label;

    private final int iconRes;

    /**
     * The dialog is package-visible and final, so code in the same package can reach the owning
     * dialog from a row.
     */
    final HomeLongPressDialog dialog;

    HomeLongPressItem(HomeLongPressDialog dialog, String label, int iconRes) {
        this.dialog = dialog;
        this.label = label;
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public CharSequence getLabel() {
        return label;
    }
}
