package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Help button's action to the main frame, which opens the help site.
 */
final class HelpActionListener implements ActionListener {

  private MainFrame owner;

  HelpActionListener(final MainFrame aOwner) {
    owner = aOwner;
  }

  @Override
  public final void actionPerformed(final ActionEvent aEvent) {
    MainFrame.helpButtonPressed();
  }
}
