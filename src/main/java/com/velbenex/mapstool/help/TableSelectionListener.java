package com.velbenex.mapstool.help;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A settled selection in one of the download dialog's tables updates the dialog.
 */
final class TableSelectionListener implements ListSelectionListener {
    private DownloadDialog owner;
    private JTable table;

    TableSelectionListener(DownloadDialog owner, JTable table) {
        this.owner = owner;
        this.table = table;
    }

    @Override
    public final void valueChanged(ListSelectionEvent lse) {
        // The event goes on with its own table, so one handler serves every table. Adjusting
        // events are not filtered here.
        DownloadDialog.tableSelectionChanged(owner, lse, table);
    }
}
