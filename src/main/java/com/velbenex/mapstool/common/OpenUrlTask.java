/*
 * Runnable that passes its stored URL to AppUtils.openMailUrl when run.
 */
package com.velbenex.mapstool.common;

import java.net.URL;

public final class OpenUrlTask implements Runnable {
	private URL url;

	public OpenUrlTask(URL url) {
		this.url = url;
	}

	@Override
	public final void run() {
		AppUtils.openMailUrl(this.url);
	}
}
