package com.torrazo.launcher;

class AppsCustomizePagedView$1 implements Runnable {
    final AppsCustomizePagedView view;

    AppsCustomizePagedView$1(AppsCustomizePagedView appscustomizepagedview) {
        this.view = appscustomizepagedview;
    }

    /**
     * Calls refresh() whenever this Runnable is run.
     */
    @Override
    public void run() {
        this.view.refresh();
    }
}
