/*
 * Named int constants for the install and rate dialog themes and two app themes.
 */
package com.bravavo.ilsalib.ilsautils;

public final class StyleResources { public final static int installDialogTheme = 2131624198, rateDialogTheme = 2131624199, AppBaseTheme = 2131623939, AppTheme = 2131623940; }
