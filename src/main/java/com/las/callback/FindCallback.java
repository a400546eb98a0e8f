/*
 * Passes the found list and the error straight through to done, adding only the element type.
 */
package com.las.callback;

import java.util.List;

import com.las.error.LasException;

/**
 * Receives the objects a query found.
 */
public abstract class FindCallback<T> extends Callback<List<T>> {
    public abstract void done(List<T> objects, LasException e);

    @Override
    public void onComplete(List<T> objects, LasException e) {
        done(objects, e);
    }
}
