package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the owner's showAbout, ignoring the event itself.
 */
final class OwnerActionListener implements ActionListener {
    private MainFrame owner;

    OwnerActionListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        owner.showAbout();
    }
}
