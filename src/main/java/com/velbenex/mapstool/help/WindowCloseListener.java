/*
 * Turns the main frame's window-closing event into a call to its quit method, so closing the
 * window runs quit.
 */
package com.velbenex.mapstool.help;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {

  private MainFrame owner;

  WindowCloseListener(MainFrame aOwner) {
    owner = aOwner;
  }

  @Override
  public final void windowClosing(final WindowEvent aEvent) {
    owner.quit();
  }
}
