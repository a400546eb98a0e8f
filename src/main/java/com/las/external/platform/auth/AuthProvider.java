/*
 * Each constant holds the lowercase key used in authData, for example ANONYMOUS under "anonymous".
 */
package com.las.external.platform.auth;

/**
 * A way of logging in, named as in a user's authData.
 */
public enum AuthProvider {
    ANONYMOUS("anonymous");

    private final String name;

    AuthProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
