/*
 * Two checks: requireField rejects null or empty arguments with an unchecked exception, while
 * parseError turns an error body into a LasException without throwing.
 */
package com.las.core;

import org.json.JSONObject;

import com.las.error.LasException;

/**
 * Checks of arguments and of server answers.
 */
public final class Validator {
    private Validator() {
    }

    /**
     * Throws IllegalArgumentException for a null value or an empty string.
     */
    public static void requireField(Object value, String name) {
        // Only CharSequences are checked for emptiness; an empty list or array passes.
        if (value == null || (value instanceof CharSequence && ((CharSequence) value).length() == 0)) {
            throw new IllegalArgumentException(name + " must not be null or empty.");
        }
    }

    /**
     * The error an answer reports as {"errorCode":n,"errorMessage":"..."} with n not 0, or null.
     */
    public static LasException parseError(JSONObject json) {
        // optInt gives 0 when errorCode is missing or not a number, so such answers count as no
        // error. For example, {"errorCode":101} yields code 101 with an empty message.
        if (json != null && json.optInt("errorCode") != 0) {
            return new LasException(json.optInt("errorCode"), json.optString("errorMessage"));
        }
        return null;
    }
}
