/*
 * Named int constants for drawables: the launcher icon, the message background, the rate button
 * states and a coins icon, all static final.
 */
package com.bravavo.ilsalib.ilsautils;

public final class DrawableResources { public final static int ic_launcher = 2130837679, ils_bg_app_msg = 2130837707, lib_bg_rate_later = 2130837712, lib_bg_rate_later_normal = 2130837713, lib_bg_rate_later_selected = 2130837714, lib_bg_rate_now = 2130837715, lib_bg_rate_now_normal = 2130837716, lib_bg_rate_now_selected = 2130837717, lib_ic_coins = 2130837718; }
