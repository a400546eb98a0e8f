/*
 * Implemented by app code and passed to CallbackManager.start, which calls onTrigger on the thread
 * that called start.
 */
package com.bravavo.ilsalib.ilsautils.g;

/**
 * Told by CallbackManager once the app has been started the trigger count of times.
 */
public interface Callback {
    void onTrigger();
}
