package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The source button: every action event makes the owner run chooseSource.
 */
final class SourceButtonListener implements ActionListener {
    private MainFrame owner;

    SourceButtonListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        owner.chooseSource();
    }
}
