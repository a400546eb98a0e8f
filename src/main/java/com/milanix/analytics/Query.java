/*
 * Describes a query on one class and turns it into the JSON parameters sent to the server. Builder
 * methods refuse changes while markNetworkStart has flagged a request in flight, and
 * handleResponse clears that flag. Results can be cached per query under an entry keyed by the
 * query JSON and the current session token. handleResponse writes that entry unless the policy is
 * IGNORE_CACHE, and getCachedResult reads it back.
 */
package com.milanix.analytics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.las.core.Utils;

import unnamed.CacheStore;
import unnamed.DefaultEncoder;
import unnamed.ObjectEncoder;

/**
 * Defines a query for objects of one class: conditions, limit, skip, order,
 * included and selected keys, and an optional local cache of the results.
 */
public class Query {

    private static final String TAG = Query.class.getName();
    private CacheStore cache;
    private Conditions where;
    private int limit;
    private int skip;
    private String order;
    private List include;
    private List keys;
    private CachePolicy cachePolicy;
    private long maxAge;
    private String className;

    private boolean networkPending;
    private boolean trace;

    private long requestStart;
    private long responseTime;
    private long finishTime;


    public Query(Class clazz) {
        this(ParamBase.classNameOf(clazz));
    }

    /**
     * Constructs a query for the specified object type.
     */
    public Query(String className) {
        this.className = className;
        // -1 means unset; toJson sends limit only when it is positive.
        limit = -1;
        skip = 0;
        cachePolicy = CachePolicy.IGNORE_CACHE;
        where = new Conditions();
        include = new ArrayList<>();
        maxAge = Long.MAX_VALUE;
        trace = false;

        cache = new CacheStore(LasSdk.openCacheStore("QueryCache"), 2 * 1024 * 1024, 1000);
    }

    /**
     * Constructs a query for the specified object type.
     */
    public static Query forClass(Class c) {
        return new Query(c);
    }


    private String loadFromCache(long maxAge) {
        Logger.d(Query.class.getName(),"load form cache");
        CacheEntry entry = buildCacheEntry();
        // The lookup uses the same key that saving uses, so it only matches a result stored for
        // the same query JSON and session token.
        return cache.get(entry, maxAge).json;
    }

    private void ensureIdle() {
        if (networkPending)
            throw new RuntimeException(
                    "This query has an outstanding network connection. You have to wait until it's done.");
    }

    private CacheEntry buildCacheEntry() {
        try {
            // The key holds the whole query JSON and the current session token, so a changed
            // condition, limit or user gives a different entry. toJson runs at this moment, so
            // every condition must be set before saving or loading.
            return CacheEntry.create("QueryCommend", "2.0", toJson().toString(), CloudUser.currentSessionToken());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the limit of the number of results desired.
     */
    public Query setLimit(int max) {
        ensureIdle();
        // The accepted range is 0 to 1000. A limit of 0 is stored, but toJson leaves it out, just
        // as it does when the limit is unset.
        if (max < 0 || max > 1000)
            throw new IllegalArgumentException("limit is out of range.");
        limit = max;
        return this;
    }


    /**
     * Adds a condition that the value of the specified key equals the provided value.
     */
    public Query whereEqualTo(String key, Object value) {
        ensureIdle();
        where.put(key, value);
        return this;
    }

    public CachePolicy getCachePolicy() {
        return cachePolicy;
    }

    /**
     * Handles the response of the request and caches a non-null result.
     *
     * @param result
     */
    public void handleResponse(JSONObject result) {
        // The pending flag is cleared first, so the query can be edited again even when the result
        // is null.
        networkPending = false;
        if (result != null) {
            saveToCache(result);
        }
    }

    public String getClassName() {
        return className;
    }

    void saveToCache(JSONObject json) {
        // With the default IGNORE_CACHE policy, nothing is written.
        if (getCachePolicy() != CachePolicy.IGNORE_CACHE) {
            // get entry first
            CacheEntry entry = buildCacheEntry();
            // set entry json
            entry.json = json.toString();
            // put entry to cache
            cache.put(entry);
        }
    }

    public List getKeys() {
        if (keys == null) {
            return null;
        } else {
            // Callers get a read-only view, so they cannot change the selected keys.
            return Collections.unmodifiableList(keys);
        }
    }

    public void markNetworkStart() {
        requestStart = System.nanoTime();
        networkPending = true;
    }

    public void markResponseTime() {
        responseTime = System.nanoTime();
    }

    public void markFinishTime() {
        finishTime = System.nanoTime();
    }

    public Relation getRelatedTo() {
        // Reads the condition stored under "$relatedTo". The cast fails if a value of another type
        // was stored there.
        return (Relation) where.get("$relatedTo");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        // Each part is added only when it is set, so a fresh query gives {}. For example,
        // whereEqualTo("a",1) plus setLimit(10) gives only where and limit.
        if (!where.isEmpty()) {
            result.put("where", ObjectEncoder.encode(where, DefaultEncoder.getInstance()));
        }
        if (limit > 0) {
            result.put("limit", limit);
        }
        if (skip > 0) {
            result.put("skip", skip);
        }
        if (!TextUtils.isEmpty(order)) {
            result.put("order", order);
        }
        if (!include.isEmpty()) {
            // The include and keys lists are each joined into a single string by Utils.join.
            result.put("include", Utils.join(include));
        }
        if (keys != null && !keys.isEmpty()) {
            result.put("keys", Utils.join(keys));
        }
        if (trace) {
            result.put("trace", "1");
        }
        return result;
    }

    public String getCachedResult() {
        return loadFromCache(getMaxAge());
    }

    public long getMaxAge() {
        return maxAge;
    }

    public int getLimit() {
        return limit;
    }


}
