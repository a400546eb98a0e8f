/*
 * Runs a named remote function call with the given parameters and passes its outcome to the
 * handler.
 */
package com.milanix.analytics;

import java.util.Map;

import com.las.callback.FunctionCallback;

import unnamed.FunctionCallRequest;

public final class Sender {
    public static void send(String name, Map params, FunctionCallback handler) {
        new FunctionCallRequest(name, params).execute(handler);
    }
}
