package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button saves the preferences and closes the dialog.
 */
final class OkButtonListener implements ActionListener {

	private PreferencesDialog owner;

	OkButtonListener(PreferencesDialog aOwner) {
		owner = aOwner;
	}

	@Override
	public final void actionPerformed(final ActionEvent aEvent) {
		// Unlike CancelButtonListener, this path goes through saveAndClose rather than plain
		// close.
		PreferencesDialog.saveAndClose(owner);
	}
}
