package com.las.callback;

/**
 * Receives the one object a request saved or fetched.
 */
public abstract class ObjectCallback<T> extends Callback<T> {
}
