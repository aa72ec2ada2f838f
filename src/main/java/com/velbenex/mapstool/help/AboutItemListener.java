package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > About: forwards every action event to the owner's showAbout, ignoring the event itself.
 */
final class AboutItemListener implements ActionListener {
    private MainFrame owner;

    AboutItemListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // A null owner would throw on the first selection, because nothing here checks it.
        owner.showAbout();
    }
}
