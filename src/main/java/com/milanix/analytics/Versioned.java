/*
 * Exposes LasSdk's version string as a constant; it is read when the interface is initialized.
 */
package com.milanix.analytics;

public interface Versioned {
    public static final String version = LasSdk.sdkVersion;
}
