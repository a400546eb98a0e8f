/*
 * Handles D-pad keys for views inside the drawer's tab host. handleKeyEvent first walks up the
 * parents to find an AppsCustomizeTabHost and does nothing for views outside one. It consumes both
 * the down and the up event of a down key, or of a right key on the last tab, and moves focus to
 * the content pane only on key-up.
 */
package com.torrazo.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TabWidget;

/**
 * Key moves out of the drawer's tab strip: down from a tab, or right from the last tab, moves the
 * focus to the drawer's pages.
 */
public class KeyEventHelper {
    public static boolean handleKeyEvent(View v, int keyCode, KeyEvent e) {
        ViewParent parent = v.getParent();
        while (parent != null && !(parent instanceof AppsCustomizeTabHost)) {
            parent = parent.getParent();
        }
        if (parent == null) {
            return false;
        }
        // lastTab is false for any view whose direct parent is not the TabWidget.
        boolean lastTab = v.getParent() instanceof TabWidget
                && ((TabWidget) v.getParent()).indexOfChild(v) == ((TabWidget) v.getParent()).getChildCount() - 1;
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && lastTab)) {
            // Focus moves once, on release; the down event is still consumed so that no other view
            // reacts to it.
            if (e.getAction() == KeyEvent.ACTION_UP) {
                ((AppsCustomizeTabHost) parent).contentPane.requestFocus();
            }
            return true;
        }
        return false;
    }
}
