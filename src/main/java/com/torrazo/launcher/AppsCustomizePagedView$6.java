package com.torrazo.launcher;

class AppsCustomizePagedView$6 implements TaskCallback {
    final AppsCustomizePagedView view;

    AppsCustomizePagedView$6(AppsCustomizePagedView appscustomizepagedview) {
        this.view = appscustomizepagedview;
    }

    @Override
    public void run(LoadTask me, PreviewLoadResult task) {
        // The task leaves runningTasks in every case. Results are applied only when it was not
        // cancelled.
        this.view.runningTasks.remove(me);
        if (!me.isCancelled()) {
            AppsCustomizePagedView.access$600(this.view, task);
        }
    }
}
