package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the event to the owner's toggleBuild, which can read its source or command.
 */
final class OwnerSettingsActionListener implements ActionListener {
    private MainFrame owner;

    OwnerSettingsActionListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        MainFrame.toggleBuild(owner, ae);
    }
}
