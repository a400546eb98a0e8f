/*
 * Stands apart from Callback, taking an int percentage instead of a result object.
 */
package com.las.callback;

import com.las.error.LasException;

/**
 * Learns how far a file upload or download has gone, in percent.
 */
public abstract class ProgressCallback {
    public abstract void onProgress(int percentDone, LasException e);
}
