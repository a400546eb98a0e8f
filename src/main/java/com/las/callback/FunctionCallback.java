/*
 * Forwards a cloud function's result and error to done; the caller chooses T to match the decoded
 * shape.
 */
package com.las.callback;

import com.las.error.LasException;

/**
 * Receives what a cloud function answered, decoded (objects as HashMap, arrays as List).
 */
public abstract class FunctionCallback<T> extends Callback<T> {
    public abstract void done(T result, LasException e);

    @Override
    public void onComplete(T result, LasException e) {
        done(result, e);
    }
}
