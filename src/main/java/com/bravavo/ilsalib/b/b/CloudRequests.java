/*
 * Sends GET requests that expect a JSON object through a Volley queue, and gives each one the same
 * retry policy and a custom User-Agent header. sendRequest logs the URL without its query, wraps
 * the request so that getHeaders adds the header, applies the policy and queues it.
 */
package com.bravavo.ilsalib.b.b;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bravavo.ilsalib.ilsautils.debug.DebugUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CloudRequests {
    private static String userAgent;

    public static Request applyRetryPolicy(Request request) {
        int defaultTimeoutMs = 15000;
        int defaultRetryCount = 1;
        float defaultBackoffMultiplier = 1f;

        // With a 15000 ms timeout, one retry and a multiplier of 1, Volley allows 15000 ms for the
        // first try and 15000 + 15000 × 1 = 30000 ms for the retry.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(defaultTimeoutMs, defaultRetryCount, defaultBackoffMultiplier);
        request.setRetryPolicy(retryPolicy);
        return request;
    }

    public static JsonObjectRequest sendRequest(RequestQueue queue, final String url, Response.Listener successlistener, Response.ErrorListener errorlistener) {
        // The query string carries the access token, so only the part before it is logged
        int queryStart = url == null ? -1 : url.indexOf('?');
        DebugUtils.log("ZCloud", "====== Request URL ======= " + (queryStart < 0 ? url : url.substring(0, queryStart)));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, successlistener, errorlistener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return addUserAgentHeader(super.getHeaders());
            }
        };
        queue.add(applyRetryPolicy(request));
        return request;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    protected static Map<String, String> addUserAgentHeader(Map<String, String> headers) {
        // Volley's base getHeaders returns an immutable empty map, so it is replaced by a HashMap
        // before put could throw.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        // If userAgent was never set, the brackets hold the text null.
        headers.put("User-Agent", "likebooster" + " [" + getUserAgent() + "] (android,2; android 4.2.2; en_US; en)");
        return headers;
    }
}
