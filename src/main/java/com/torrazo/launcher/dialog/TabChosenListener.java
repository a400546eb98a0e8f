/*
 * Receives the ContentType of the tab picked in TabChooseDialog.
 */
package com.torrazo.launcher.dialog;

import com.torrazo.launcher.ContentType;

public interface TabChosenListener {

	public void onTabChosen(ContentType type);

}
