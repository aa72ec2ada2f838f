package com.velbenex.mapstool.help;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the disclaimer label of the preferences dialog shows the disclaimer.
 */
final class DisclaimerClickListener extends MouseAdapter {

	private PreferencesDialog owner;

	DisclaimerClickListener(PreferencesDialog aOwner) {
		owner = aOwner;
	}

	@Override
	public final void mouseClicked(final MouseEvent aEvent) {
		// Any click counts, whatever the mouse button or click count of the event.
		PreferencesDialog.disclaimerClicked(owner);
	}
}
