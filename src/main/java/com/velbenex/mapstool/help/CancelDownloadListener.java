/*
 * Button listener that hands each action event on to DownloadDialog.cancelDialog, the same routine
 * the cancel action calls, ignoring the event itself.
 */
package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The download dialog's Cancel button cancels it.
 */
final class CancelDownloadListener implements ActionListener {
    private DownloadDialog owner;

    CancelDownloadListener(DownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        DownloadDialog.cancelDialog(owner);
    }
}
