package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Every action event makes the owner quit.
 */
final class OwnerCloseActionListener implements ActionListener {
    private MainFrame owner;

    OwnerCloseActionListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        owner.quit();
    }
}
