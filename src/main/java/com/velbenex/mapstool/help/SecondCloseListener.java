package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the second button's action to the preferences dialog.
 */
final class SecondCloseListener implements ActionListener {

	private PreferencesDialog owner;

	SecondCloseListener(PreferencesDialog aOwner) {
		owner = aOwner;
	}

	@Override
	public final void actionPerformed(final ActionEvent aEvent) {
		owner.secondButtonActionPerformed();
	}
}
