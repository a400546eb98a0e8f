/*
 * Actions HomeLongPressDialog calls, one per menu entry, before dismissing itself.
 */
package com.torrazo.launcher.dialog;

public interface HomeLongPressActions {

    public void onAddWallpaper();

    public void onAddApp();

    public void onAddWidget();

    public void onAddDrawer();

    public void onAddShortcut();

}
