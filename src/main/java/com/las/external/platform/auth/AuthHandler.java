/*
 * Implementations tie one AuthProvider to its auth data rules, for example ExternalAuthProvider
 * for ANONYMOUS.
 */
package com.las.external.platform.auth;

import org.json.JSONObject;

/**
 * Handles one login provider's auth data for CloudUser.
 */
public interface AuthHandler {
    AuthProvider getProvider();

    /** Forgets the provider's login (called when the user logs out or drops the provider). */
    void reset();

    /** Whether the user's auth data for this provider is still good. */
    boolean validate(JSONObject authData);
}
