/*
 * Document listener that tells the owner its destination changed, but only on insertions, since
 * removals and attribute changes are not overridden here.
 */
package com.velbenex.mapstool.help;

import javax.swing.event.DocumentEvent;

import com.velbenex.mapstool.help.util.DocumentAdapter;

final class OwnerDocumentListener extends DocumentAdapter {
    private MainFrame owner;

    OwnerDocumentListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void insertUpdate(DocumentEvent de) {
        MainFrame.destinationChanged(owner);
    }
}
