package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Preferences: every action event opens the owner's preferences.
 */
final class OwnerCancelActionListener implements ActionListener {
    private MainFrame owner;

    OwnerCancelActionListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        owner.showPreferences();
    }
}
