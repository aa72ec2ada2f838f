/*
 * Button action, created by DialogHelper.createOpenFolderButton, that opens the folder it was
 * given when the button is clicked.
 */
package com.velbenex.mapstool.common;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Hides the button's window first, only when isModal is set, then opens the file through the
 * dialog helper.
 */
final class OpenFolderListener implements ActionListener {
    private DialogHelper owner;
    private JButton button;
    private File file;
    private boolean isModal;

    OpenFolderListener(DialogHelper dialogHelper, boolean isModal, JButton button, File file) {
        super();
        this.owner = dialogHelper;
        this.isModal = isModal;
        this.button = button;
        this.file = file;
    }

    @Override
    public final void actionPerformed(final ActionEvent ae) {
    	if (isModal) {
            // The window is looked up from the button at click time. A button that is not inside
            // any window leaves nothing to hide.
            final Window parentWindow = SwingUtilities.getWindowAncestor(button);
            if (parentWindow != null) {
                parentWindow.setVisible(false);
            }
    	}
        
		// openFile ignores a null file; otherwise it queues the open on the event thread, so the
		// window is hidden before the folder opens.
		AppContext.APP.dialogHelper.openFile(this.file);
    }
}
