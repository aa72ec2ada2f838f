/*
 * Reports a failed tutorial page load: logs the error if there is one, shows an error message
 * naming the page location, then closes the tutorial window.
 */
package com.velbenex.mapstool.help;

import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.common.AppContext;

import java.util.logging.Level;

import javax.swing.JOptionPane;

final class LoadFailureNotifier implements Runnable {

	private Throwable error;
	private LoadFailureListener owner;

	LoadFailureNotifier(LoadFailureListener aOwner, Throwable aError) {
		owner = aOwner;
		error = aError;
	}

	public final void run() {
		// The error read from the load worker can be null, and then only the message is shown.
		if (error != null) {
			TutorialFrame.log.log(Level.SEVERE, error.getMessage(), error);
		}
		// showMessageDialog is modal, so the tutorial closes only after the user dismisses the
		// message.
		JOptionPane.showMessageDialog(owner.owner.tutorial, AppContext.APP.messages.getFormattedText("WebBrowserFrame.err.errorLoadingTutorial", owner.owner.tutorial.engine.getLocation(), AppConstants.lineSeparator),
				AppConstants.shortName, JOptionPane.ERROR_MESSAGE, AppContext.APP.uiResources.getMessageIcon(JOptionPane.ERROR_MESSAGE));
		owner.owner.tutorial.closeTutorial();
  }
}
