/*
 * Callback contract for views that the Launcher shows and hides. getContent names the view that
 * changes, and onLauncherProgress reports how far a running switch has got. The three phase
 * methods carry flags for whether the switch is animated and whether it is an overlay.
 */
package com.torrazo.launcher;

import android.view.View;

/**
 * A view that the Launcher tells about its switches between the home screen and the view. For the
 * drawer: opening it calls onLauncherShowing, onLauncherEnter and onLauncherHidden with overlay
 * false; closing it calls them with overlay true. Between Showing and Hidden the switch is
 * running.
 */
public interface LauncherTransitionListener {
    /**
     * The view that is shown and hidden.
     */
    View getContent();

    void onLauncherShowing(Launcher launcher, boolean animated, boolean overlay);

    void onLauncherEnter(Launcher launcher, boolean animated, boolean overlay);

    void onLauncherProgress(Launcher launcher, float progress);

    void onLauncherHidden(Launcher launcher, boolean animated, boolean overlay);
}
