/*
 * Gives the two halves of the build tag from the default locale at call time, so a locale change
 * shows on the next call.
 */
package com.bravavo.ilsalib.ilsautils.build;

import java.util.Locale;

/**
 * The build tag is "prefix_suffix", the device locale as language_COUNTRY (e.g. en_US).
 */
public class BuildInfo {

    public static String getTagPrefix() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTagSuffix() {
        return Locale.getDefault().getCountry();
    }
}
