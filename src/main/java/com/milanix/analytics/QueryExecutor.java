package com.milanix.analytics;

import com.las.callback.CountCallback;
import com.las.callback.FindCallback;
import com.las.callback.FirstCallback;

import unnamed.CommandType;
import unnamed.FirstResultCallback;
import unnamed.QueryRequest;

/**
 * execute a command to server
 */
public final class QueryExecutor {

    /**
     * Finds objects based on the constructed query.
     */
    public static void find(Query query, final FindCallback callback) {
        QueryRequest request = new QueryRequest(CommandType.QUERY, query);
        request.execute(callback);
    }

    public static void first(Query query, final FirstCallback callback) {
        // This changes the caller's query to limit 1 for good, and throws if it still has a
        // pending request.
        query.setLimit(1);
        QueryExecutor.find(query, new FirstResultCallback(callback));
    }

    /**
     * Counts objects based on the constructed query.
     */
    public static void count(Query query, final CountCallback callback) {
        // Same request path as find, with CommandType.COUNT instead of QUERY.
        QueryRequest request = new QueryRequest(CommandType.COUNT, query);
        request.execute(callback);
    }

}
