/*
 * Marker interface that declares no methods.
 */
package com.milanix.analytics;

public interface ServiceMarker {
}
