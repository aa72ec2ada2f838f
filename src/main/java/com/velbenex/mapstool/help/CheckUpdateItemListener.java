package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > Check for update: asks the owner to check now.
 */
final class CheckUpdateItemListener implements ActionListener {
    private MainFrame owner;

    CheckUpdateItemListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // The event is not passed on, so every selection triggers a check whatever its source.
        MainFrame.checkForUpdateSelected(owner);
    }
}
