package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > Support > Show logs: opens the application log file.
 */
final class ShowLogsItemListener implements ActionListener {
    private MainFrame owner;

    ShowLogsItemListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        MainFrame.showLogsSelected();
    }
}
