package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Apply button's action to the main frame.
 */
final class ApplyActionListener implements ActionListener {

  private MainFrame owner;

  ApplyActionListener(final MainFrame aOwner) {
    owner = aOwner;
  }

  @Override
  public final void actionPerformed(final ActionEvent aEvent) {
    owner.onApply();
  }
}
