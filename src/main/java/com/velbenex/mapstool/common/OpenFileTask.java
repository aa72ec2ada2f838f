/*
 * Runnable that passes its file to AppUtils.openDirectory; DialogHelper.openFile queues it on the
 * event thread.
 */
package com.velbenex.mapstool.common;

import java.io.File;

final class OpenFileTask implements Runnable {
	private File file;

	OpenFileTask(File file) {
		this.file = file;
	}

	@Override
	public final void run() {
		AppUtils.openDirectory(this.file); // open a directory or file
	}
}
