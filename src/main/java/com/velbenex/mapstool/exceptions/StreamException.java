/*
 * Unchecked MapsToolException for I/O and stream failures; a cause is always required.
 */
package com.velbenex.mapstool.exceptions;

/**
 * IO and streams exceptions.
 */
public final class StreamException extends MapsToolException {
	public StreamException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
