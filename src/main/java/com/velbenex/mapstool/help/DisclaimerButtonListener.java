package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The disclaimer button of the download confirmation shows the disclaimer.
 */
final class DisclaimerButtonListener implements ActionListener {
    private DownloadDialog owner;

    DisclaimerButtonListener(DownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Same call as DownloadDisclaimerListener, so the button and the label click open the same
        // disclaimer.
        DownloadDialog.openDisclaimer(owner);
    }
}
