/*
 * A TextView that offers each key-down and key-up event to KeyEventHelper.handleKeyEvent first,
 * and falls back to the standard TextView handling only when the helper does not consume the
 * event.
 */
package com.torrazo.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

public class AccessibleTabView extends TextView {
    public AccessibleTabView(Context context) {
        super(context);
    }

    public AccessibleTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result consumes the event, so the superclass never sees it.
        if (KeyEventHelper.handleKeyEvent(this, keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEventHelper.handleKeyEvent(this, keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }
}
