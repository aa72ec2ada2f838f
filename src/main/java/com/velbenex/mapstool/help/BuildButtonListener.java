package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Build button: passes the event to the owner, which starts or stops a build by its command.
 */
final class BuildButtonListener implements ActionListener {
    private MainFrame owner;

    BuildButtonListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // The owner goes to the static helper explicitly, together with the unchanged event.
        MainFrame.buildButtonPressed(owner, ae);
    }
}
