/*
 * Int constants for the wave view's style and attributes. StyleableIds.WaveView repeats the last
 * six, and Wave uses waveViewStyle as its default style.
 */
package com.torrazo.launchercleaner;

public final class AttrIds {
  public static final int waveViewStyle = 2130772190;
  public static final int above_wave_color = 2130772206;
  public static final int blow_wave_color = 2130772207;
  public static final int progress = 2130772208;
  public static final int wave_length = 2130772209;
  public static final int wave_height = 2130772210;
  public static final int wave_hz = 2130772211;
}
