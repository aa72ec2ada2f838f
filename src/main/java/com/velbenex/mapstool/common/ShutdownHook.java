/*
 * When the JVM shuts down, closes the shared HTTP client if initialize set it; a failure is only
 * logged, so the farewell line is still printed.
 */
package com.velbenex.mapstool.common;

import java.util.logging.Level;

final class ShutdownHook extends Thread {

	private AppContext app;

	ShutdownHook(final AppContext app) {
		super();
		this.app = app;
	}

	@Override
	public final void run() {
	
		try {
			if (app.httpClientManager != null) {
				app.httpClientManager.closeClient();
			}
		} catch (final Exception ex) {
			AppContext.logger.log(Level.SEVERE, null,ex);
		}
		System.out.println("Bye bye!");
	}

}
