package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit > Preferences: every action event opens the owner's preferences.
 */
final class PreferencesItemListener implements ActionListener {
    private MainFrame owner;

    PreferencesItemListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // The event is ignored. Each selection calls showPreferences on the owner again.
        owner.showPreferences();
    }
}
