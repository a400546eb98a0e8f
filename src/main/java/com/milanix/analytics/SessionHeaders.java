/*
 * Adds authentication headers to a request header map from static state.
 */
package com.milanix.analytics;

import android.text.TextUtils;

import java.util.Map;

public final class SessionHeaders {

    private static String sessionToken;
    private static String masterKey;
    private static boolean initialized;
    private static boolean masterKeyEnabled;
    private static boolean useMasterKey;


    public static void addAuthHeaders(Map headers) {
        // Nothing is added unless both initialized and masterKeyEnabled are set. After that, each
        // header is added only when its value is non-empty.
        if (!initialized || !masterKeyEnabled) {
            return;
        }
        if (!TextUtils.isEmpty(masterKey)) {
            headers.put("X-ZCloud-MasterKey", masterKey);
        }
        if (!TextUtils.isEmpty(sessionToken)) {
            headers.put("X-ZCloud-Session-Token", sessionToken);
        }
    }

    public static boolean isEnabled() {
        return useMasterKey;
    }
}
