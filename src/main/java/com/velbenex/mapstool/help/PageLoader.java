/*
 * Starts loading a URL into the tutorial frame's web engine, registering the completion waiter
 * first; nothing happens if the engine is null.
 */
package com.velbenex.mapstool.help;

import java.net.URL;

final class PageLoader implements Runnable {

	private LoadCompletionWaiter latch;
	private URL url;
	private TutorialFrame owner;

	PageLoader(TutorialFrame owner, final LoadCompletionWaiter aLatch, URL aUrl) {
		this.owner = owner;
		latch = aLatch;
		url = aUrl;
	}

	public final void run() {
		if (owner.engine != null) {
			// Registering before load means a terminal state reached by this load cannot pass
			// unseen by the waiter.
			owner.engine.getLoadWorker().stateProperty().addListener(latch);
			if (url != null) {
				owner.engine.load(url.toExternalForm());
			} else {
				owner.engine.load(null);
			}
		}
  }
}
