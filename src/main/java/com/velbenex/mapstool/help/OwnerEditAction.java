package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action whose only effect is to ask the owner to quit.
 */
final class OwnerEditAction extends AbstractAction {
    private MainFrame owner;

    OwnerEditAction(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        owner.quit();
    }
}
