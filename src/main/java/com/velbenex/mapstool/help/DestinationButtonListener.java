package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The destination button: every action event makes the owner run chooseDestination.
 */
final class DestinationButtonListener implements ActionListener {
    private MainFrame owner;

    DestinationButtonListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Same call as DestinationItemListener, so the button and the menu item stay
        // interchangeable.
        owner.chooseDestination();
    }
}
