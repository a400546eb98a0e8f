package com.torrazo.launcher;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;

class AppsCustomizePagedView$2 implements Runnable {
    final AppsCustomizePagedView view;
    final Bundle options;
    final AppWidgetItem widgetInfo;

    AppsCustomizePagedView$2(AppsCustomizePagedView view, Bundle bundle, AppWidgetItem item) {
        this.view = view;
        this.options = bundle;
        this.widgetInfo = item;
    }

    @Override
    public void run() {
        // A new id is allocated on every run. widgetBindState becomes 1 only if the system allows
        // the bind, and is otherwise left unchanged.
        this.view.widgetId = this.view.launcher.getAppWidgetHost().allocateAppWidgetId();
        // The options overload is used only when options were supplied.
        if (this.options == null) {
            if (AppWidgetManager.getInstance(this.view.launcher).bindAppWidgetIdIfAllowed(this.view.widgetId, this.widgetInfo.componentName)) {
                this.view.widgetBindState = 1;
            }
        } else if (AppWidgetManager.getInstance(this.view.launcher).bindAppWidgetIdIfAllowed(this.view.widgetId, this.widgetInfo.componentName, this.options)) {
            this.view.widgetBindState = 1;
        }
    }
}
