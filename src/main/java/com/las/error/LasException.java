/*
 * A checked exception that adds an int code to the message; the code is fixed at construction, and
 * LasErrors builds most instances.
 */
package com.las.error;

/**
 * An error reported by the cloud SDK: the server's errorCode and errorMessage, or one of the codes of
 * {@link LasErrors}. Code 0 wraps a failure with no server answer (see getCause()).
 */
public class LasException extends Exception {
    private final int code;

    public LasException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
