package com.velbenex.mapstool.help;

import com.velbenex.mapstool.tutorial.TutorialLoader;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.web.WebEvent;

/**
 * Receives web status events and passes the text on to the tutorial's status label.
 */
final class WebStatusListener implements EventHandler {

	final TutorialWebViewSetup owner;

	WebStatusListener(TutorialWebViewSetup aOwner) {
		owner = aOwner;
	}

	@Override
	public final void handle(final Event aEvent) {
		final WebEvent webEvent = (WebEvent) aEvent; 
		// The label is changed through the loader's runLater, not on the calling thread.
		TutorialLoader.runLater(new WebStatusUpdater(this, webEvent));
	}

}
