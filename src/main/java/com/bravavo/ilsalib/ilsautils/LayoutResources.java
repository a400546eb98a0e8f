/*
 * Named int constants for the install, rate and message-toast layouts.
 */
package com.bravavo.ilsalib.ilsautils;

public final class LayoutResources { public final static int install_layout = 2130968638, rate_layout = 2130968654, toast_app_msg = 2130968662; }
