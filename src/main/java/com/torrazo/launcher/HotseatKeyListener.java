/*
 * Turns D-pad left and right presses on the hotseat into smooth page turns of its ViewPager. Only
 * key-down events are consumed, so key-up events and other keys pass on.
 */
package com.torrazo.launcher;

import android.view.KeyEvent;
import android.view.View;

/**
 * Left and right keys on the hotseat turn its pages.
 */
class HotseatKeyListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // The listener must be set on a Hotseat view, since the cast assumes it.
        Hotseat hotseat = (Hotseat) v;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // A step past the first or last page is clamped by ViewPager.setCurrentItem.
            hotseat.viewPager.setCurrentItem(hotseat.viewPager.getCurrentItem() - 1, true);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            hotseat.viewPager.setCurrentItem(hotseat.viewPager.getCurrentItem() + 1, true);
            return true;
        }
        return false;
    }
}
