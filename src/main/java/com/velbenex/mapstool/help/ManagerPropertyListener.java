package com.velbenex.mapstool.help;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps the download dialog's status tooltip in step with its text.
 */
final class ManagerPropertyListener implements PropertyChangeListener {
    private DownloadDialog owner;

    ManagerPropertyListener(DownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent pce) {
        DownloadDialog.updateStatusTooltip(owner);
    }
}
