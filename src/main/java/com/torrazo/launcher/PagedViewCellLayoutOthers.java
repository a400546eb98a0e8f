/*
 * Page of the Others tab that adds a RefreshFloatButton when constructed and acts as the button's
 * refresh listener. A tap reaches onDone, which asks the category manager for categories with this
 * page as the callback. onComplete then calls the listener set through setOnDoneListener, whatever
 * the outcome. The button stops spinning only when finishRefresh is called.
 */
package com.torrazo.launcher;

import android.content.Context;

import com.torrazo.launcher.settings.LauncherSettings;

/**
 * The Others tab's page: its apps, and a refresh button (when the setting shows it) that asks the
 * server again for the categories of all apps. When that ends, the done listener runs and then
 * calls finishRefresh.
 */
public class PagedViewCellLayoutOthers extends PagedViewCellLayout implements OnDoneListener, SyncCallback {
    private final RefreshFloatButton refreshButton;
    private OnDoneListener onDoneListener;

    public PagedViewCellLayoutOthers(Context context) {
        super(context);
        refreshButton = new RefreshFloatButton(context);
        refreshButton.setRefreshListener(this);
        addView(refreshButton);
    }

    public void setOnDoneListener(OnDoneListener listener) {
        onDoneListener = listener;
    }

    boolean shouldShowRefreshButton() {
        return LauncherSettings.getInstance().isShowOthersRefresh();
    }

    /**
     * The refresh button was tapped.
     */
    @Override
    public void onDone() {
        AppCategoryManager.getInstance().requestCategories(this);
    }

    @Override
    public void onComplete(Exception e) {
        // The exception is not passed on, so the listener runs the same way after success or
        // failure; setOnDoneListener must have been called before a refresh ends.
        onDoneListener.onDone();
    }

    void finishRefresh() {
        refreshButton.stopRefreshing();
    }
}
