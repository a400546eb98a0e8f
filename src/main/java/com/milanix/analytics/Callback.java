package com.milanix.analytics;

/**
 * callback of async request
 */
public interface Callback {

    /**
     * success
     */
    void onReceive(Object result);

    /**
     * failure
     */
    void onFailure(Object error);
}
