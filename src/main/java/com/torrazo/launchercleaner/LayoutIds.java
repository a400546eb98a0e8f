/*
 * Int constants naming the two shortcut layouts, left and right.
 */
package com.torrazo.launchercleaner;

public final class LayoutIds {
  public static final int activity_shortcut_left = 2130968601;
  public static final int activity_shortcut_right = 2130968602;
}
