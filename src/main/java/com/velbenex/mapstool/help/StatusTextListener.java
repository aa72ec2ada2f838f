package com.velbenex.mapstool.help;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps the download dialog's status tooltip in step with its text.
 */
final class StatusTextListener implements PropertyChangeListener {
    private DownloadDialog owner;

    StatusTextListener(DownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent pce) {
        // Reacts to every change it is registered for. The event's property name is not checked.
        DownloadDialog.updateStatusTooltip(owner);
    }
}
