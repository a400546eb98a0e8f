/*
 * Named int constants for view ids in the install and review dialogs and for the message text
 * view, all static final.
 */
package com.bravavo.ilsalib.ilsautils;

public final class IdResources { public final static int dialog_review_layout = 2131230941, install_content = 2131230882, install_title = 2131230881, Btn_install_later = 2131230884, btn_install_now = 2131230883, review_content = 2131230943, review_title = 2131230942, Btn_review_later = 2131230945, btn_review_never = 2131230946, btn_review_now = 2131230944, tv_app_msg = 2131230955; }
