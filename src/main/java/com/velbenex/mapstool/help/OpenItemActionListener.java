package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.velbenex.mapstool.descriptor.Region;

/**
 * Binds one Region at construction so each item downloads maps of its own region through the owner.
 */
final class OpenItemActionListener implements ActionListener {
    private MainFrame owner;
    private Region item;

    OpenItemActionListener(MainFrame owner, Region item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        MainFrame.regionSelected(owner, item);
    }
}
