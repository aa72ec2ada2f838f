/*
 * Unchecked base exception that ParseException, RequestException and StreamException extend, so
 * catching it catches all three.
 */
package com.velbenex.mapstool.exceptions;

/**
 * Client app exceptions.
 */
public class MapsToolException extends RuntimeException {

    public MapsToolException() {
        super();
    }

    public MapsToolException(final String message) {
        super(message);
    }

    public MapsToolException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
