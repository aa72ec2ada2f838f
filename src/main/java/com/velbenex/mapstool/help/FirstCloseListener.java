package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the first button's action to the preferences dialog.
 */
final class FirstCloseListener implements ActionListener {

	private PreferencesDialog owner;

	FirstCloseListener(PreferencesDialog aOwner) {
		owner = aOwner;
	}

	@Override
	public final void actionPerformed(final ActionEvent aEvent) {
		owner.firstButtonActionPerformed();
	}
}
