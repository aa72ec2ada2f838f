/*
 * Action that makes the owner quit whenever it fires; the event itself is ignored.
 */
package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class QuitAction extends AbstractAction {
    private MainFrame owner;

    QuitAction(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        owner.quit();
    }
}
