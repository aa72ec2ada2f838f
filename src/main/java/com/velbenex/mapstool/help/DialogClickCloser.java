package com.velbenex.mapstool.help;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards label clicks to the preferences dialog.
 */
final class DialogClickCloser extends MouseAdapter {

	private PreferencesDialog owner;

	DialogClickCloser(PreferencesDialog aOwner) {
		owner = aOwner;
	}

	@Override
	public final void mouseClicked(final MouseEvent aEvent) {
		owner.labelMouseClicked();
	}
}
