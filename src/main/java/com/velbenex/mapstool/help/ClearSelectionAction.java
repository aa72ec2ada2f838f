/*
 * Text action that deletes the selected text of whichever text component the event targets.
 */
package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

final class ClearSelectionAction extends TextAction {
    ClearSelectionAction(String text) {
        super(text);
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        if (ae != null) {
            JTextComponent target = getTextComponent(ae);
            if (target != null) {
                // A null replacement removes the selected text without inserting anything.
                target.replaceSelection(null);
            }
        }
    }
}
