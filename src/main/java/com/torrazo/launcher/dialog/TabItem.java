/*
 * One tab row in TabChooseDialog: its ContentType and icon resource.
 */
package com.torrazo.launcher.dialog;

import com.torrazo.launcher.ContentType;

class TabItem {

	int iconRes;
	
	ContentType tab;

	final TabChooseDialog dialog;
	
	TabItem(TabChooseDialog dialog) {
		this.dialog = dialog;
	}
	
}
