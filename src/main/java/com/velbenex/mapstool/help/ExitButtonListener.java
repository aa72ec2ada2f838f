package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Exit button: every action event makes the owner quit.
 */
final class ExitButtonListener implements ActionListener {
    private MainFrame owner;

    ExitButtonListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Same quit as ExitItemListener and QuitAction, so all exit paths end alike.
        owner.quit();
    }
}
