package com.milanix.analytics;

/**
 * A field value that refers to another object (LasSdk counts it as JSON-compatible).
 */
public final class ValueRef {
}
