/*
 * Looks up the maps for one region and returns them by appending to the caller's list rather than
 * returning a value. MapDownloader.fetchMaps does the network work. If it finds nothing, or throws
 * a ClientException (which includes the DownloadException it raises), the wait dialog is hidden
 * and a message box tells the user. The list is therefore changed only when at least one map was
 * found.
 */
package com.velbenex.mapstool.download2;

import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.descriptor.Region;
import com.velbenex.mapstool.help.WaitDialog;
import com.velbenex.mapstool.network.ClientException;
import com.velbenex.mapstool.prefs.FileSelection;

import java.util.List;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Invoked to fetch map files.
 */
public final class FetchMapsTask implements Runnable {
	private Region region;
	private List<FileSelection> files;
	private WaitDialog waitDialog;
	private JFrame frame;

	/**
	 * All four references are stored as given, and files must accept addAll.
	 */
	public FetchMapsTask(final Region region, final List<FileSelection> files,
			final WaitDialog waitDialog, final JFrame frame) {
		this.region = region;
		this.files = files;
		this.waitDialog = waitDialog;
		this.frame = frame;
	}

	@Override
	public void run() {
		try {
			final List<FileSelection> remoteMaps = MapDownloader
					.fetchMaps(region);
			// An empty result is not treated as an error; the user gets an information message
			// naming the region.
			if (remoteMaps.size() > 0) {
				files.addAll(remoteMaps);
			} else {
				waitDialog.setVisible(false);
				JOptionPane.showMessageDialog(frame, AppContext.APP.messages
						.getFormattedText("DownloadDialog.msg.noMapsAvailable", region),
						AppConstants.shortName, JOptionPane.INFORMATION_MESSAGE,
						AppContext.APP.uiResources
								.getMessageIcon(JOptionPane.INFORMATION_MESSAGE));
			}
		} catch (ClientException ex) {
			MapDownloader.LOG.log(Level.SEVERE, null, ex);
			// The wait dialog is hidden first so the warning is not covered by it.
			waitDialog.setVisible(false);
			JOptionPane.showMessageDialog(frame, AppContext.APP.messages.getFormattedText(
					"DownloadDialog.err.cannotGetMaps", region),
					AppConstants.shortName, JOptionPane.WARNING_MESSAGE,
					AppContext.APP.uiResources
							.getMessageIcon(JOptionPane.WARNING_MESSAGE));
		}
	}
}
