/*
 * Receives the highest-counted content type on the main thread; null means no change.
 */
package com.torrazo.launcher.contenttype;

public interface ResultCallback {
    void onResult(String contentType);
}
