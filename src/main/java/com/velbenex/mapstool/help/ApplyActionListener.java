package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > Tutorials: shows the tutorials for the main frame.
 */
final class ApplyActionListener implements ActionListener {

  private MainFrame owner;

  ApplyActionListener(final MainFrame aOwner) {
    owner = aOwner;
  }

  @Override
  public final void actionPerformed(final ActionEvent aEvent) {
    MainFrame.tutorialsSelected(owner);
  }
}
