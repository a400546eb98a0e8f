/*
 * A callback for the end of a category sync. It receives the exception that stopped the sync, or
 * null when the sync succeeded.
 */
package com.torrazo.launcher;

/**
 * Result of a category sync: a null exception means success.
 */
public interface SyncCallback {

    public void onComplete(Exception e);

}
