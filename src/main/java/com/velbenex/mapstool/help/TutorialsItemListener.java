package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > Tutorials: shows the tutorials for the main frame.
 */
final class TutorialsItemListener implements ActionListener {

  private MainFrame owner;

  TutorialsItemListener(final MainFrame aOwner) {
    owner = aOwner;
  }

  @Override
  public final void actionPerformed(final ActionEvent aEvent) {
    // The owner goes to the static helper, unlike the Project help and website items.
    MainFrame.tutorialsSelected(owner);
  }
}
