package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Binds one file at construction so each menu entry loads its own recent source through the owner.
 */
final class RecentSourceListener implements ActionListener {
    private MainFrame owner;
    private File file;

    RecentSourceListener(MainFrame owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // The file comes from construction, not from the event or the menu item's label.
        MainFrame.recentSourceSelected(owner, file);
    }
}
