package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Escape cancels the download dialog.
 */
final class ManagerClearAction extends AbstractAction {
    private DownloadDialog owner;

    ManagerClearAction(DownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        DownloadDialog.cancelDialog(owner);
    }
}
