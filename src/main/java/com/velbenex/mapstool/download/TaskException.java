package com.velbenex.mapstool.download;

import com.velbenex.mapstool.exceptions.MapsToolException;

/**
 * An <code>Exception</code> thrown within internals of the <code>BaseTask</code> class hierarchy.
 */
public class TaskException extends MapsToolException {

    /**
     * Unchecked here as far as callers show: open and scan throw it without declaring it.
     */
    public TaskException(String message) {
        super(message);
    }

    public TaskException(String message, Throwable ex) {
        super(message, ex);
    }

}
