/*
 * Wraps a widget provider together with its span in cells and the type code 4. componentName is
 * copied from the provider, and boundWidget stays null until CreateWidgetViewRunnable sets it
 * after a bind.
 */
package com.torrazo.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;

/**
 * A widget offered on the Widgets tab, on its way to the home screen: its provider, the cells it
 * spans, and its host view once bound and created.
 */
public class AppWidgetItem extends ItemInfo {
    final AppWidgetProviderInfo info;
    ComponentName componentName;
    AppWidgetHostView boundWidget;

    AppWidgetItem(AppWidgetProviderInfo info, int spanX, int spanY) {
        this.info = info;
        this.itemType = 4;
        this.componentName = info.provider;
        this.spanX = spanX;
        this.spanY = spanY;
    }
}
