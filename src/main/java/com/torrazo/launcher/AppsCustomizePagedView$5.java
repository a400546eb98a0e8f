package com.torrazo.launcher;

class AppsCustomizePagedView$5 implements TaskCallback {
    final AppsCustomizePagedView view;
    final int sleepMs;

    AppsCustomizePagedView$5(AppsCustomizePagedView view, int i) {
        this.view = view;
        this.sleepMs = i;
    }

    @Override
    public void run(LoadTask me, PreviewLoadResult task) {
        try {
            try {
                // The delay is best-effort: an interrupted or failed sleep is ignored and loading
                // still goes ahead.
                Thread.sleep(this.sleepMs);
            } catch (Exception e) {
            }
            AppsCustomizePagedView.access$500(this.view, me, task);
        } finally {
            // A cancelled task releases its result even if loading threw.
            if (me.isCancelled()) {
                task.cleanup(true);
            }
        }
    }
}
