/*
 * Button listener that passes each action event on to DownloadDialog.selectDownloadLocation for
 * the dialog given at construction, ignoring the event's details.
 */
package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The download dialog's folder button chooses the download location.
 */
final class DownloadLocationListener implements ActionListener {
    private DownloadDialog owner;

    DownloadLocationListener(DownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        DownloadDialog.selectDownloadLocation(owner);
    }
}
