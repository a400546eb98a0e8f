/*
 * A central factory for the SDK's errors. LasException values carry a code for callbacks, while
 * RuntimeException subclasses are thrown for misuse such as calling before init. fromVolleyError
 * picks the most specific code it can find for a failed HTTP request.
 */
package com.las.error;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's errors: LasExceptions handed to callbacks, and RuntimeExceptions thrown for misuse.
 */
public final class LasErrors {
    /** Code of an object, class or result the server does not hold. */
    public static final int OBJECT_NOT_FOUND = 101;

    private LasErrors() {
    }

    /**
     * The server's {"errorCode","errorMessage"} when the failed answer carries one; otherwise code 0,
     * with the Volley error as the cause.
     */
    public static LasException fromVolleyError(VolleyError error) {
        // There are three cases. A JSON body with errorCode gives the server's code. Any other
        // body gives the HTTP status as the code. No response at all gives code 0 with the Volley
        // error as cause.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                // The body is decoded as UTF-8; an unsupported encoding or non-JSON text lands in
                // the catch below.
                JSONObject json = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                if (json.has("errorCode")) {
                    // For example, a 404 answer with body {"errorCode":101,"errorMessage":"x"}
                    // gives code 101, not 404.
                    return new LasException(json.getInt("errorCode"), json.optString("errorMessage"));
                }
            } catch (Exception e) {
                // not a JSON error answer: reported below with its status
            }
            // For example, an HTML 500 page gives code 500 with the Volley error's text as the
            // message; no cause is set on this path.
            return new LasException(error.networkResponse.statusCode, String.valueOf(error));
        }
        LasException e = new LasException(0, String.valueOf(error));
        // initCause is allowed here because the constructor set no cause; it keeps the Volley
        // error reachable through getCause.
        e.initCause(error);
        return e;
    }

    public static LasException objectNotFound(String what) {
        // For example, "Post" gives the message "Post not found." with code 101.
        return new LasException(OBJECT_NOT_FOUND, what + " not found.");
    }

    public static LasException objectNotFoundGeneric() {
        return new LasException(OBJECT_NOT_FOUND, "No results found.");
    }

    public static LasException objectNotFoundForUpdate() {
        return new LasException(OBJECT_NOT_FOUND, "Object not found for update.");
    }

    public static LasException objectNotFoundForDelete() {
        return new LasException(OBJECT_NOT_FOUND, "Object not found for delete.");
    }

    public static LasException noResponse() {
        return new LasException(100, "The server gave no response.");
    }

    public static LasException authenticationFailed() {
        return new LasException(401, "No session token: the user is not logged in.");
    }

    public static RuntimeException unexpectedJsonError(JSONException e) {
        // Keeps the JSONException as the cause and its message in the text.
        return new RuntimeException("Unexpected JSON: " + e.getMessage(), e);
    }

    public static RuntimeException encodeFailed(String key, JSONException e) {
        return new RuntimeException("Could not encode the value for key: " + key, e);
    }

    public static RuntimeException contextNotInitialized() {
        // An IllegalStateException, so calling before init shows as a state error rather than an
        // argument error.
        return new IllegalStateException("LasSdk.init(context, appId, clientKey) has not been called.");
    }

    public static RuntimeException batchSizeOverflow() {
        return new IllegalArgumentException("A batch holds at most 50 objects.");
    }

    public static RuntimeException unregisteredClass() {
        return new IllegalArgumentException("No model class is registered under that table name (@TableName).");
    }

    public static RuntimeException unsavedObjectOperation() {
        return new IllegalStateException("The object has not been saved yet (no objectId).");
    }

    public static RuntimeException signupRequired() {
        return new IllegalStateException("The user must sign up or log in first.");
    }
}
