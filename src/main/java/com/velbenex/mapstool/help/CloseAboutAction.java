/*
 * Key-bound action whose only job is telling its About dialog owner to close; the event is
 * ignored.
 */
package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Enter and Escape close the About dialog.
 */
final class CloseAboutAction extends AbstractAction {
    /**
     * Dialog to close, fixed by the constructor.
     */
    private AboutDialog owner;

    CloseAboutAction(AboutDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        owner.closeDialog();
    }
}
