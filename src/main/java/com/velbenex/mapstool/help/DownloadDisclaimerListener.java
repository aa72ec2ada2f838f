package com.velbenex.mapstool.help;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the download dialog's disclaimer label shows the disclaimer.
 */
final class DownloadDisclaimerListener extends MouseAdapter {
    private DownloadDialog owner;

    DownloadDisclaimerListener(DownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent me) {
        // Any mouse button or click count opens it. It shares openDisclaimer with
        // DisclaimerButtonListener.
        DownloadDialog.openDisclaimer(owner);
    }
}
