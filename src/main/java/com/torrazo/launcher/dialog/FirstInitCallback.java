/*
 * Called by FirstInitDialog once its progress count reaches 100.
 */
package com.torrazo.launcher.dialog;

public interface FirstInitCallback {

    public void onInitFinished();

}
