package com.torrazo.launcher;

import com.torrazo.launcher.utils.ClickTracker;

class AppsCustomizePagedView$8 implements OnDoneListener {
    final AppsCustomizePagedView view;
    final PagedViewCellLayoutOthers currentPage;

    AppsCustomizePagedView$8(AppsCustomizePagedView view, PagedViewCellLayoutOthers pagedViewCellLayoutOthers) {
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
        this.view.setApps(this.view.apps);
        this.currentPage.finishRefresh();
    }
}
