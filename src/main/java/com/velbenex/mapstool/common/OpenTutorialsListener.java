package com.velbenex.mapstool.common;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Responsible for showing the tutorials.
 */
public final class OpenTutorialsListener implements ActionListener {
    /**
     * Button action that hides the button's window and then opens the tutorials. The isModal
     * argument is ignored; it always hides.
     */
    private DialogHelper owner;
    private JButton button;
    private boolean hideOnAction;
    /** This frame is the parent of the waitDialog which is displayed during the loading of the tutorial. */
    private JFrame frame;

    public OpenTutorialsListener(DialogHelper dialogHelper, boolean isModal, JButton openTutorialsButton, JFrame parentFrame) {
        owner = dialogHelper;
        this.hideOnAction = true;
        button = openTutorialsButton;
        frame = parentFrame;
    }

    @Override
    public final void actionPerformed(final ActionEvent ae) {
        if (hideOnAction) {
            final Window parentWindow = SwingUtilities.getWindowAncestor(button);
            if (parentWindow != null) {
                parentWindow.setVisible(false);
            }
        }
        owner.showTutorials(frame);
    }
}
