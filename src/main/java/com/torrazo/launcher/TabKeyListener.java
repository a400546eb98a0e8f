/*
 * A key listener that passes every key event unchanged to KeyEventHelper.
 */
package com.torrazo.launcher;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener of the drawer's last tab (see KeyEventHelper).
 */
public class TabKeyListener implements View.OnKeyListener {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The helper's return value tells the framework whether the key was consumed.
        return KeyEventHelper.handleKeyEvent(v, keyCode, event);
    }
}
