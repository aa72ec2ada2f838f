/*
 * Brings to front the Frame stored under this action's "frame" key, which must be set on the
 * action before it fires.
 */
package com.velbenex.mapstool.help;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FrameToFrontAction extends AbstractAction {
    FrameToFrontAction(String text) {
        super(text);
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        Frame f = (Frame) getValue("frame");
        f.toFront();
    }
}
