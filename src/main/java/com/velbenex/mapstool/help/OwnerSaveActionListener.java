package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Despite the name, every action event makes the owner run chooseSource.
 */
final class OwnerSaveActionListener implements ActionListener {
    private MainFrame owner;

    OwnerSaveActionListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        owner.chooseSource();
    }
}
