package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The download dialog's Download button downloads the selection or opens the link.
 */
final class DownloadButtonListener implements ActionListener {
    private DownloadDialog owner;

    DownloadButtonListener(DownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // No event data is passed. The choice between the selection and the link is left to
        // download.
        DownloadDialog.download(owner);
    }
}
