/*
 * Starts a config request to the cloud. The caller's callback, which may be null, is wrapped in
 * ChainedCallback before it runs.
 */
package com.milanix.analytics;

import com.las.callback.ConfigCallback;

import unnamed.ChainedCallback;
import unnamed.ConfigRequest;

public final class Requests {

    private static final Registry registry = new Registry();

    public static void fetch() {
        fetch(null);
    }

    public static void fetch(ConfigCallback callback) {
        new ConfigRequest().execute(new ChainedCallback(callback));
    }
}
