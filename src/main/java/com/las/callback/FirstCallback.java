/*
 * Forwards to done unchanged. T is limited to ParamBase subclasses, so only model objects can be
 * received.
 */
package com.las.callback;

import com.milanix.analytics.ParamBase;
import com.las.error.LasException;

/**
 * Receives the first object a query found; null with the error when it found none.
 */
public abstract class FirstCallback<T extends ParamBase> extends Callback<T> {
    public abstract void done(T object, LasException e);

    @Override
    public void onComplete(T object, LasException e) {
        done(object, e);
    }
}
