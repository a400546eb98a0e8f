/*
 * Plain holder for one cache record. create fills the key, version, params and session token, and
 * callers set json afterwards.
 */
package com.milanix.analytics;

/**
 * cache entry keyed by command, version, params and session token
 */
public class CacheEntry {
    public String json;
    public long timestamp;
    public String key;
    public String sessionToken;
    public String params;
    public String version;

    public static CacheEntry create(String key, String version, String params, String sessionToken) {
        CacheEntry entry = new CacheEntry();
        entry.key = key;
        entry.version = version;
        entry.params = params;
        entry.sessionToken = sessionToken;
        return entry;
    }
}
