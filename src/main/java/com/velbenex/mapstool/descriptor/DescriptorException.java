/*
 * Task exception subtype built from a message alone, which it passes to TaskException.
 */
package com.velbenex.mapstool.descriptor;

import com.velbenex.mapstool.download.TaskException;

public final class DescriptorException extends TaskException {

	public DescriptorException(String msg) {
		super(msg);
	}

}
