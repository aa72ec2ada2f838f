/*
 * When the wait dialog becomes visible, runs its task on a new thread and starts a WaitThread that
 * hides the dialog once that thread ends.
 */
package com.velbenex.mapstool.help;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class WaitDialogShownListener extends ComponentAdapter {

	final WaitDialog owner;

	WaitDialogShownListener(WaitDialog aOwner) {
		owner = aOwner;
	}

	@Override
	public final void componentShown(final ComponentEvent aEvent) {
		// Starting the task here ties it to the dialog actually being shown.
		final Thread t = new Thread(owner.task);
		t.start();
		new WaitThread(this, t).start();
	}

}
