/*
 * Unchecked MapsToolException for parsing failures, with a message and optionally its cause.
 */
package com.velbenex.mapstool.exceptions;

/**
 * Exception during parsing.
 */
public final class ParseException extends MapsToolException {
	public ParseException(final String message) {
		super(message);
	}

	public ParseException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
