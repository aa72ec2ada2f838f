/*
 * Unchecked MapsToolException for network request failures, with a message and optionally its
 * cause.
 */
package com.velbenex.mapstool.exceptions;

/**
 * Network exceptions.
 */
public final class RequestException extends MapsToolException {
	public RequestException(final String message) {
		super(message);
	}

	public RequestException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
