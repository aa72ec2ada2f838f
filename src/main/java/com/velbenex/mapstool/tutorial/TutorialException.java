/*
 * Wraps a cause with a message; it must be unchecked, since fetchTutorials throws it without
 * declaring it.
 */
package com.velbenex.mapstool.tutorial;

import com.velbenex.mapstool.exceptions.MapsToolException;

public final class TutorialException extends MapsToolException {

	public TutorialException(String message, Throwable cause) {
		super(message, cause);
	}
}
