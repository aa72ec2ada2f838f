package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Build: hands the event to the owner, which starts or stops a build by its command.
 */
final class BuildItemListener implements ActionListener {
    private MainFrame owner;

    BuildItemListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Same helper pattern as the Build button. The event's command travels with it.
        MainFrame.buildItemSelected(owner, ae);
    }
}
