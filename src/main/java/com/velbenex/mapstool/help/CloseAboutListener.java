/*
 * Button listener that calls closeDialog on the About dialog it was built with, whatever the event
 * carries.
 */
package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The About dialog's Close button closes the dialog.
 */
final class CloseAboutListener implements ActionListener {
    private AboutDialog owner;

    CloseAboutListener(AboutDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        owner.closeDialog();
    }
}
