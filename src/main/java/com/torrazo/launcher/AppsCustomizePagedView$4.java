package com.torrazo.launcher;

class AppsCustomizePagedView$4 implements Runnable {
    final AppsCustomizePagedView view;

    AppsCustomizePagedView$4(AppsCustomizePagedView appscustomizepagedview) {
        this.view = appscustomizepagedview;
    }

    @Override
    public void run() {
        // Enters spring-loaded mode only if a drag is still in progress when this runs.
        if (this.view.launcher.getDragController().isDragging()) {
            this.view.resetPressedState();
            this.view.launcher.enterSpringLoadedMode();
        }
    }
}
