package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the third button's action to the preferences dialog.
 */
final class ThirdCloseListener implements ActionListener {

	private PreferencesDialog owner;

	ThirdCloseListener(PreferencesDialog aOwner) {
		owner = aOwner;
	}

	@Override
	public final void actionPerformed(final ActionEvent aEvent) {
		owner.thirdButtonActionPerformed();
	}
}
