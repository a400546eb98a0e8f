/*
 * Callback that receives the page view and its index on a page switch.
 */
package com.torrazo.launcher;

import android.view.View;

public interface PageSwitchListener {
    void onPageSwitch(View page, int pageIndex);
}
