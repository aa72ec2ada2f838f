package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > Project website: opens the website through the main frame.
 */
final class ProjectWebsiteItemListener implements ActionListener {

  private MainFrame owner;

  ProjectWebsiteItemListener(final MainFrame aOwner) {
    owner = aOwner;
  }

  @Override
  public final void actionPerformed(final ActionEvent aEvent) {
    // A static call, so the website opens the same way whichever frame owns the item.
    MainFrame.projectWebsiteSelected();
  }

}
