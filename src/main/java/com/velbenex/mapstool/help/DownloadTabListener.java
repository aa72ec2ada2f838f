package com.velbenex.mapstool.help;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A tab switch in the download dialog changes between file and link mode.
 */
final class DownloadTabListener implements ChangeListener {
    private DownloadDialog owner;

    DownloadTabListener(DownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent ce) {
        // The event is forwarded unchanged. This listener keeps no tab state of its own.
        DownloadDialog.tabChanged(owner, ce);
    }
}
