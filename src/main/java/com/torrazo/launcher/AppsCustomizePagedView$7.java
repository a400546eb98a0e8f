package com.torrazo.launcher;

import java.util.ArrayList;

class AppsCustomizePagedView$7 implements Runnable {
    final AppsCustomizePagedView view;
    final int previewWidth;
    final int previewHeight;
    final CellPage layout;
    final boolean immediate;
    final int page;
    final ArrayList shortcuts;

    AppsCustomizePagedView$7(AppsCustomizePagedView view, int i, int i2, CellPage cellPage, boolean z, int i3, ArrayList arrayList) {
        this.view = view;
        this.previewWidth = i;
        this.previewHeight = i2;
        this.layout = cellPage;
        this.immediate = z;
        this.page = i3;
        this.shortcuts = arrayList;
    }

    @Override
    public void run() {
        int previewWidthInitialized = this.previewWidth;
        int previewHeightInitialized = this.previewHeight;
        // When the page already has children, the first child's actual preview size replaces the
        // passed-in size.
        if (this.layout.getChildCount() > 0) {
            int[] size = ((PagedViewWidget) this.layout.getChildAt(0)).getPreviewSize();
            previewWidthInitialized = size[0];
            previewHeightInitialized = size[1];
        }
        this.view.previewLoader.setPreviewSize(previewWidthInitialized, previewHeightInitialized, this.view.previewLayout);
        // Immediate mode loads and applies previews right here without a task. During a transition
        // this Runnable is queued to run again later.
        if (this.immediate) {
            PreviewLoadResult bgState = new PreviewLoadResult(this.page, this.shortcuts, previewWidthInitialized, previewHeightInitialized, null, null, this.view.previewLoader);
            AppsCustomizePagedView.access$500(this.view, null, bgState);
            AppsCustomizePagedView.access$600(this.view, bgState);
        } else if (this.view.inTransition) {
            this.view.deferredPrepareTasks.add(this);
        } else {
            this.view.prepareLoadPreviewsTask(this.page, this.shortcuts, previewWidthInitialized, previewHeightInitialized, this.view.cellCountX);
        }
        // Detaches the layout listener after a single run.
        this.layout.setOnLayoutListener(null);
    }
}
