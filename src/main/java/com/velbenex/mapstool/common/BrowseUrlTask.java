/*
 * Runnable that passes its stored URL to AppUtils.openUrl when run.
 */
package com.velbenex.mapstool.common;

import java.net.URL;

final class BrowseUrlTask implements Runnable {
	private URL url;

	BrowseUrlTask(URL url) {
		this.url = url;
	}

	@Override
	public final void run() {
		AppUtils.openUrl(this.url);
	}
}
