package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ticking online sources in the preferences dialog shows the disclaimer.
 */
final class FirstCloseListener implements ActionListener {

	private PreferencesDialog owner;

	FirstCloseListener(PreferencesDialog aOwner) {
		owner = aOwner;
	}

	@Override
	public final void actionPerformed(final ActionEvent aEvent) {
		PreferencesDialog.remoteSourcesToggled(owner);
	}
}
