package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > Project help: opens the help site through the main frame.
 */
final class ProjectHelpItemListener implements ActionListener {

  private MainFrame owner;

  ProjectHelpItemListener(final MainFrame aOwner) {
    owner = aOwner;
  }

  @Override
  public final void actionPerformed(final ActionEvent aEvent) {
    // A static call, so the help site opens the same way whichever frame owns the item.
    MainFrame.projectHelpSelected();
  }
}
