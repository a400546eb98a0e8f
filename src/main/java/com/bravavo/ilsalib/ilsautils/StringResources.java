/*
 * Named int constants for the app name, install and review dialog texts, button labels, and
 * thank-you and version messages, all static final.
 */
package com.bravavo.ilsalib.ilsautils;

public final class StringResources { public final static int app_name = 2131558428, install_content = 2131558501, install_now = 2131558503, review_nerver = 2131558560, review_title = 2131558563, ok = 2131558524, cancel = 2131558440, review_content = 2131558558, review_now = 2131558561, install_later = 2131558502, review_later = 2131558559, version_released = 2131558604, install_thanks = 2131558504, review_thanks = 2131558562; }
