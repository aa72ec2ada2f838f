/*
 * Hides the wait dialog, reached through its WaitThread and shown-listener, when run on the event
 * thread.
 */
package com.velbenex.mapstool.help;

final class HideWaitDialogTask implements Runnable {

	private WaitThread owner;

	HideWaitDialogTask(WaitThread aOwner) {
		owner = aOwner;
	}

	public final void run() {
		owner.owner.owner.setVisible(false);
  }
}
