/*
 * An app record stored in a table of its own, holding a category that has not yet been applied. It
 * can be built empty or as a field-by-field copy of an installed app.
 */
package com.torrazo.launcher;

/**
 * A category found for an app and kept aside (its own table) until the user lets it be applied.
 */
public class ShortcutEntity extends InstalledAppInfo {

    public ShortcutEntity() {
    }

    /**
     * The fields are assigned directly, so the intent and the icon data are the same objects as in
     * the source app, not copies.
     */
    public ShortcutEntity(InstalledAppInfo app) {
        componentKey = app.componentKey;
        componentName = app.componentName;
        intent = app.intent;
        title = app.title;
        category = app.category;
        launchCount = app.launchCount;
        iconData = app.iconData;
    }
}
