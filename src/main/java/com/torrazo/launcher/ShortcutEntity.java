package com.torrazo.launcher;

/**
 * A category found for an app and kept aside (its own table) until the user lets it be applied.
 */
public class ShortcutEntity extends AppInfo2 {

    public ShortcutEntity() {
    }

    public ShortcutEntity(AppInfo2 app) {
        componentKey = app.componentKey;
        componentName = app.componentName;
        intent = app.intent;
        title = app.title;
        category = app.category;
        launchCount = app.launchCount;
        iconData = app.iconData;
    }
}
