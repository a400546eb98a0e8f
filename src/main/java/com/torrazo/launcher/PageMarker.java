/*
 * Holds two drawable resource ids for a page marker, set by default to the current and the normal
 * page indicator drawables.
 */
package com.torrazo.launcher;

import com.alinaapps.launcher.R;

/**
 * The pair of icons of one page marker: one shown while its page is the current one, one while
 * it is not.
 */
public class PageMarker {
    public int activeIcon = R.drawable.page_indicator_current;
    public int inactiveIcon = R.drawable.page_indicator;
}
