package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ticking online sources in the preferences dialog shows the disclaimer.
 */
final class RemoteSourcesListener implements ActionListener {

	private PreferencesDialog owner;

	RemoteSourcesListener(PreferencesDialog aOwner) {
		owner = aOwner;
	}

	@Override
	public final void actionPerformed(final ActionEvent aEvent) {
		// Called on both ticking and unticking. Telling the two apart is left to
		// remoteSourcesToggled.
		PreferencesDialog.remoteSourcesToggled(owner);
	}
}
