package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Destination: every action event makes the owner run chooseDestination.
 */
final class DestinationItemListener implements ActionListener {
    private MainFrame owner;

    DestinationItemListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Mirrors DestinationButtonListener. Both end in chooseDestination on the owner.
        owner.chooseDestination();
    }
}
