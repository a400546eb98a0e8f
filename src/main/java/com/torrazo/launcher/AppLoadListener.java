/*
 * Callback pair for the hot apps load: onAppsLoaded receives the list on success, and onError
 * receives a message on failure.
 */
package com.torrazo.launcher;

import java.util.List;

/**
 * Receives the hot apps (AppInfo) that AppCategoryManager.getHotApps loaded, or the error.
 */
public interface AppLoadListener {
    void onAppsLoaded(List apps);

    void onError(String message);
}
