/*
 * Attribute arrays with index constants. Each index gives a position in its array, so
 * WaveView_progress (2) picks the third WaveView entry, which equals AttrIds.progress.
 */
package com.torrazo.launchercleaner;

public final class StyleableIds {
  public static final int[] Themes = {
    2130772190
  };
  public static final int Themes_waveViewStyle = 0;
  
  public static final int[] WaveView = {
    2130772206,
    2130772207,
    2130772208,
    2130772209,
    2130772210,
    2130772211
  };
  public static final int WaveView_above_wave_color = 0;
  public static final int WaveView_blow_wave_color = 1;
  public static final int WaveView_progress = 2;
  public static final int WaveView_wave_length = 3;
  public static final int WaveView_wave_height = 4;
  public static final int WaveView_wave_hz = 5;
}
