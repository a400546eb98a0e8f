package com.milanix.analytics;

/**
 * A map value of a field (LasSdk counts it as a JSON-compatible container).
 */
public final class ValueMap {
}
