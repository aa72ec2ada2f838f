/*
 * Joins the task thread away from the event thread, then queues HideWaitDialogTask on the event
 * thread to hide the wait dialog.
 */
package com.velbenex.mapstool.help;

import javax.swing.SwingUtilities;

final class WaitThread extends Thread {

	final WaitDialogShownListener owner;
	private Thread thread;

	WaitThread(WaitDialogShownListener aOwner, Thread aThread) {
		super();
		owner = aOwner;
		thread = aThread;
	}

	public final void run() {
		try {
			// An interrupt ends the wait early, and the dialog is hidden anyway.
			thread.join();
		} catch (InterruptedException e) {
			// do nothing.
		}
		final HideWaitDialogTask t = new HideWaitDialogTask(this);
		SwingUtilities.invokeLater(t);
	}

}
