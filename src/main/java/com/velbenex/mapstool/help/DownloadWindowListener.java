/*
 * Window adapter that overrides only windowClosing and passes the dialog it was built with to
 * DownloadDialog.closeDialog.
 */
package com.velbenex.mapstool.help;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the download dialog's window cancels it.
 */
final class DownloadWindowListener extends WindowAdapter {
    private DownloadDialog owner;

    DownloadWindowListener(DownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void windowClosing(WindowEvent we) {
        DownloadDialog.closeDialog(owner);
    }
}
