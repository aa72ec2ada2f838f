/*
 * Hides and then disposes the preferences dialog it was built with, as a Swing action usable
 * wherever an Action is expected, such as a key binding.
 */
package com.velbenex.mapstool.help;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseDialogAction extends AbstractAction {

	private PreferencesDialog owner;

	CloseDialogAction(PreferencesDialog aOwner) {
		owner = aOwner;
	}

	@Override
	public final void actionPerformed(final ActionEvent aEvent) {
		owner.setVisible(false);
		owner.dispose();
	}
}
