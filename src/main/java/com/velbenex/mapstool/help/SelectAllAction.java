/*
 * Text action that selects all text in the component the event targets; a null event or no
 * resolvable component leaves everything unchanged.
 */
package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

final class SelectAllAction extends TextAction {
    SelectAllAction(String text) {
        super(text);
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        if (ae != null) {
            JTextComponent target = getTextComponent(ae);
            if (target != null) {
                target.selectAll();
            }
        }
    }
}
