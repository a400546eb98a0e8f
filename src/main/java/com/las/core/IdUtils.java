/*
 * Makes random version 4 UUIDs, used here as install ids and anonymous login ids.
 */
package com.las.core;

import java.util.UUID;

public final class IdUtils {
    private IdUtils() {
    }

    /** A new random UUID string. */
    public static String randomId() {
        return UUID.randomUUID().toString();
    }
}
