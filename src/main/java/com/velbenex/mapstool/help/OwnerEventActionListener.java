package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the raw event to the owner's static handler so it can inspect the source or command.
 */
final class OwnerEventActionListener implements ActionListener {
    private MainFrame owner;

    OwnerEventActionListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        MainFrame.handleEvent(owner, ae);
    }
}
