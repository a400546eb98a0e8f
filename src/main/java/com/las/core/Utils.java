/*
 * Small helpers: join puts commas between the items' strings, and toStringOrNull turns a null JSON
 * object into null instead of throwing.
 */
package com.las.core;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

public final class Utils {
    private Utils() {
    }

    /** The items joined with commas: "a,b". */
    public static String join(List items) {
        return TextUtils.join(",", items);
    }

    public static String toStringOrNull(JSONObject json) {
        return json == null ? null : json.toString();
    }
}
