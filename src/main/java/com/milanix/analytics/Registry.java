/*
 * Wraps a concurrent map that starts empty; only this package constructs it.
 */
package com.milanix.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Registry {
    private Map entries;

    Registry() {
        this.entries = new ConcurrentHashMap();
    }
}
