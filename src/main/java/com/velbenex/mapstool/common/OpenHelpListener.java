/*
 * Button action that hides the window holding the button, if there is one, and then opens the help
 * web site through DialogHelper.showHelp.
 */
package com.velbenex.mapstool.common;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public final class OpenHelpListener implements ActionListener {
    private DialogHelper owner;
    private JButton button;
    private boolean hideOnAction;

    public OpenHelpListener(DialogHelper dialogHelper, boolean isModal, JButton openHelpButton) {
        owner = dialogHelper;
        // Hiding is always on; the isModal argument does not change it.
        this.hideOnAction = true;
        button = openHelpButton;
    }

    @Override
    public final void actionPerformed(final ActionEvent ae) {
        if (hideOnAction) {
            final Window parentWindow = SwingUtilities.getWindowAncestor(button);
            if (parentWindow != null) {
                parentWindow.setVisible(false);
            }
        }
        // showHelp only queues the browser open, so the hidden window is gone before the help page
        // appears.
        owner.showHelp();
    }
}
