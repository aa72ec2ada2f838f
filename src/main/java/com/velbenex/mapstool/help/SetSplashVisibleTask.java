/*
 * Shows or hides a SplashFrame when run; SplashFrame.setShown queues it on the Swing event thread.
 */
package com.velbenex.mapstool.help;

final class SetSplashVisibleTask implements Runnable {

  private boolean visible;
  private SplashFrame owner;

  SetSplashVisibleTask(SplashFrame aOwner, final boolean aVisible) {
    owner = aOwner;
    visible = aVisible;
  }

  public final void run() {
    owner.setVisible(visible);
  }
}
