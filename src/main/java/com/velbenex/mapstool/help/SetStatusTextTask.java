/*
 * Sets the splash's status label text when run; SplashFrame.setStatus queues it on the event
 * thread.
 */
package com.velbenex.mapstool.help;

final class SetStatusTextTask implements Runnable {

  private String text;
  private SplashFrame owner;

  SetStatusTextTask(SplashFrame aOwner, final String aText) {
    owner = aOwner;
    text = aText;
  }

  public final void run() {
    owner.statusLabel.setText(text);
  }
}
