package com.milanix.analytics;

/**
 * Policies for using and updating the cache.
 */
public enum CachePolicy {
    /**
     * IGNORE_CACHE is the default cache policy.
     */
    IGNORE_CACHE,

    /**
     * Any policy other than IGNORE_CACHE makes Query.saveToCache store responses.
     */
    CACHE_ONLY,

    NETWORK_ONLY,

    CACHE_ELSE_NETWORK,

    NETWORK_ELSE_CACHE,

    CACHE_THEN_NETWORK,
}
