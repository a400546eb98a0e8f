/*
 * Generic base that lets request tasks report any result type through one method; subclasses fix T
 * and rename the method for app code.
 */
package com.las.callback;

import com.las.error.LasException;

/**
 * Receives the outcome of one SDK request: the result, or the error that stopped it. The request
 * tasks call onComplete; the callbacks made for app code hand it on under their own method.
 */
public abstract class Callback<T> {
    public abstract void onComplete(T result, LasException e);
}
