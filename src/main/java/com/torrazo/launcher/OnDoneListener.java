/*
 * One-method callback that takes no arguments.
 */
package com.torrazo.launcher;

/**
 * Told when something asked for is to be done or has been done: a tap on a refresh button, or the
 * end of the refresh it started.
 */
public interface OnDoneListener {
    void onDone();
}
