/*
 * Thrown when a response lacks an entity or content type, or carries a type its handler does not
 * accept.
 */
package com.velbenex.mapstool.network;

/**
 * Represents an unexpected response content.
 */
public final class InvalidResponseException extends ClientException {
    public InvalidResponseException(String message) {
        super(message);
    }

    public InvalidResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
