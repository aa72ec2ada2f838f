package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Binds one file at construction so each menu entry selects its own recent destination through the owner.
 */
final class RecentDestinationListener implements ActionListener {
    private MainFrame owner;
    private File file;

    RecentDestinationListener(MainFrame owner, File file) {
        this.owner = owner;
        // The file never changes after construction, so a different entry needs a new listener.
        this.file = file;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        MainFrame.recentDestinationSelected(owner, file);
    }
}
