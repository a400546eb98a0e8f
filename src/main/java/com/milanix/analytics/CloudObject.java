/*
 * Collects related objects in insertion order; duplicates are kept.
 */
package com.milanix.analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects related to an object under one key (a query scoped by "$relatedTo" adds what it finds).
 */
public class CloudObject {
    private final List<ParamBase> objects = new ArrayList<>();

    public void add(ParamBase object) {
        objects.add(object);
    }
}
