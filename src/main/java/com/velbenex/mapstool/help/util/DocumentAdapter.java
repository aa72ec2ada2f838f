package com.velbenex.mapstool.help.util;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A document listener that does nothing, for subclasses that need only some of its events.
 */
public class DocumentAdapter implements DocumentListener {

    /**
     * The class is not abstract, so an instance with no overrides is a valid listener that ignores
     * all edits.
     */
    @Override
    public void insertUpdate(DocumentEvent de) {
    }

    @Override
    public void removeUpdate(DocumentEvent de) {
    }

    @Override
    public void changedUpdate(DocumentEvent de) {
    }
}
