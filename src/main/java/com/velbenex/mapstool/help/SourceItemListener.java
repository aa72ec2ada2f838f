package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Source: every action event makes the owner run chooseSource.
 */
final class SourceItemListener implements ActionListener {
    private MainFrame owner;

    SourceItemListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        owner.chooseSource();
    }
}
