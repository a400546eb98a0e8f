package com.torrazo.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;

class AppsCustomizePagedView$3 implements Runnable {
    final AppsCustomizePagedView view;
    final AppWidgetProviderInfo pInfo;
    final AppWidgetItem widgetInfo;

    AppsCustomizePagedView$3(AppsCustomizePagedView view, AppWidgetProviderInfo appWidgetProviderInfo, AppWidgetItem item) {
        this.view = view;
        this.pInfo = appWidgetProviderInfo;
        this.widgetInfo = item;
    }

    @Override
    public void run() {
        // Acts only after a successful bind (state 1). Setting state 2 means a repeat run does
        // nothing.
        if (this.view.widgetBindState == 1) {
            AppWidgetHostView hostView = this.view.launcher.getAppWidgetHost().createView(this.view.getContext(), this.view.widgetId, this.pInfo);
            this.widgetInfo.boundWidget = hostView;
            this.view.widgetBindState = 2;
            // Added to the drag layer invisible, at 0,0 and sized to the estimated span, so the
            // view exists without showing.
            hostView.setVisibility(4);
            int[] spans = this.view.launcher.getWorkspace().estimateItemSize(this.widgetInfo.spanX, this.widgetInfo.spanY, this.widgetInfo, false);
            CellLayoutParams lp = new CellLayoutParams(spans[0], spans[1]);
            lp.y = 0;
            lp.x = 0;
            lp.customPosition = true;
            hostView.setLayoutParams(lp);
            this.view.launcher.getDragLayer().addView(hostView);
        }
    }
}
