/*
 * Drops the result object and passes only the error to onSaved, so a null e means the save
 * succeeded.
 */
package com.las.callback;

import com.las.error.LasException;

/**
 * Learns whether a save went through: null, or the error that stopped it.
 */
public abstract class SaveCallback extends Callback<Object> {
    public abstract void onSaved(LasException e);

    @Override
    public void onComplete(Object result, LasException e) {
        onSaved(e);
    }
}
