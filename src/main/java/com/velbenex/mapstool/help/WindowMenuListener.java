/*
 * Menu listener whose only active callback is menuSelected, which passes the frame to
 * MainFrame.windowMenuSelected.
 */
package com.velbenex.mapstool.help;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Rebuilds the owner's Window menu each time it is opened.
 */
final class WindowMenuListener implements MenuListener {
    private MainFrame owner;

    WindowMenuListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void menuSelected(MenuEvent me) {
        MainFrame.windowMenuSelected(owner);
    }

    /**
     * Closing or cancelling the menu needs no work.
     */
    @Override
    public final void menuDeselected(MenuEvent me) {
    }

    @Override
    public final void menuCanceled(MenuEvent me) {
    }
}
