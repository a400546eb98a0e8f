/*
 * Unboxes the count for done so app code gets a plain int.
 */
package com.las.callback;

import com.las.error.LasException;

/**
 * Receives the number of objects a query matches; -1 with the error when counting failed.
 */
public abstract class CountCallback extends Callback<Integer> {
    public abstract void done(int count, LasException e);

    @Override
    public void onComplete(Integer count, LasException e) {
        // A null Integer becomes -1, so done never unboxes null. For example, a result of 7
        // arrives as 7.
        done(count == null ? -1 : count, e);
    }
}
