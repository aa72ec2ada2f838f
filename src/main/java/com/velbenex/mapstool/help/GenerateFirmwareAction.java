/*
 * Asks the preferences dialog for a destination and, if one is chosen, extracts the firmware for
 * the stored region there in a background task while a modal wait dialog is shown.
 */
package com.velbenex.mapstool.help;

import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.FirmwareBuilder;
import com.velbenex.mapstool.common.FirmwareExtractTask;
import com.velbenex.mapstool.exceptions.RequestException;
import com.velbenex.mapstool.descriptor.Region;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class GenerateFirmwareAction implements ActionListener {

	private Region region;
	private PreferencesDialog owner;

	GenerateFirmwareAction(final PreferencesDialog aOwner, Region aRegion) {
		owner = aOwner;
		region = aRegion;
	}

	@Override
	public final void actionPerformed(final ActionEvent aEvent) {
		final File f = PreferencesDialog.chooseDestination(owner);
		// A null destination means nothing was chosen, and the click then does nothing.
		if (f != null) {
			final FirmwareBuilder builder = AppContext.APP.firmwareBuilder;
			if (f != null) {
				// The task gets the shared firmware builder, the region, the destination and true;
				// WaitDialog starts it on its own thread once shown, and setVisible blocks here
				// until the task ends because the wait dialog is modal.
				final Runnable r = new FirmwareExtractTask(builder, region, f, true);
				final WaitDialog w = new WaitDialog(r, AppContext.APP.messages.getFormattedText("Task.msg.generatingFirmware", region));
				w.setVisible(true);
				return;
			}
			throw new RequestException("Selected destination directory is empty");
		}
	}
}
