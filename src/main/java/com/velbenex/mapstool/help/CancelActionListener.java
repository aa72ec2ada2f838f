package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Cancel button's action to the main frame.
 */
final class CancelActionListener implements ActionListener {

  private MainFrame owner;

  CancelActionListener(final MainFrame aOwner) {
    owner = aOwner;
  }

  @Override
  public final void actionPerformed(final ActionEvent aEvent) {
    owner.onCancel();
  }

}
