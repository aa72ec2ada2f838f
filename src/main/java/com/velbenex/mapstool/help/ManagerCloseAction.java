package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Enter and Escape close the About dialog.
 */
final class ManagerCloseAction extends AbstractAction {
    private AboutDialog owner;

    ManagerCloseAction(AboutDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        owner.closeDialog();
    }
}
