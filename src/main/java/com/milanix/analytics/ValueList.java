package com.milanix.analytics;

/**
 * A list value of a field (LasSdk counts it as a JSON-compatible container).
 */
public final class ValueList {
}
