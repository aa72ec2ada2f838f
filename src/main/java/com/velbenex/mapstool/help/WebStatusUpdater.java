/*
 * Shows a web status message, shortened, in the tutorial window's status label.
 */
package com.velbenex.mapstool.help;

import javafx.scene.web.WebEvent;

import org.apache.commons.lang.StringUtils;

final class WebStatusUpdater implements Runnable {

	private WebEvent event;
	private WebStatusListener owner;

	WebStatusUpdater(final WebStatusListener aOwner, WebEvent aEvent) {
		owner = aOwner;
		event = aEvent;
	}

	public final void run() {
		// abbreviate keeps strings up to 100 characters and cuts longer ones to 97 plus "...",
		// e.g. 150 characters become 100; null stays null.
		String status = StringUtils.abbreviate((String) event.getData(), 100);
		// Null or empty text becomes a single space, so the label text is never empty.
		if (StringUtils.isEmpty(status)) {
			status = " ";
		}
		owner.owner.tutorial.statusLabel.setText(status);
  }
}
