package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Exit: every action event makes the owner quit.
 */
final class ExitItemListener implements ActionListener {
    private MainFrame owner;

    ExitItemListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Mirrors ExitButtonListener. The menu item and the button share one exit path on the
        // owner.
        owner.quit();
    }
}
