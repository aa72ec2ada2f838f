/*
 * Action that passes each invocation on to DownloadDialog.cancelDialog with the dialog given at
 * construction.
 */
package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Escape cancels the download dialog.
 */
final class CancelDownloadAction extends AbstractAction {
    /**
     * Assigned once by the constructor.
     */
    private DownloadDialog owner;

    CancelDownloadAction(DownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        DownloadDialog.cancelDialog(owner);
    }
}
