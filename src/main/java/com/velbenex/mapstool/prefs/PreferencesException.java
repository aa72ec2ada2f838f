/*
 * Signals a preferences failure, carrying a message and the underlying cause.
 */
package com.velbenex.mapstool.prefs;

import com.velbenex.mapstool.exceptions.MapsToolException;

public final class PreferencesException extends MapsToolException {
    public PreferencesException(String m, Throwable t) {
        super(m, t);
    }
}
