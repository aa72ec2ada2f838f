package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Cancel button closes the preferences dialog without saving.
 */
final class CancelButtonListener implements ActionListener {

	private PreferencesDialog owner;

	CancelButtonListener(PreferencesDialog aOwner) {
		owner = aOwner;
	}

	@Override
	public final void actionPerformed(final ActionEvent aEvent) {
		// Unlike OkButtonListener, this path goes through close rather than saveAndClose.
		PreferencesDialog.close(owner);
	}
}
