/*
 * Implements both Callback methods as empty, so subclasses override only the ones they need.
 */
package com.milanix.analytics;

public class NoOpCallback implements Callback {
    @Override
    public void onReceive(Object o) {

    }

    @Override
    public void onFailure(Object o) {

    }
}
