/*
 * Runs a firmware build as a Runnable, always overwriting an existing image. It fails with
 * RequestException when no regular file results, then opens the save directory on the desktop.
 */
package com.velbenex.mapstool.common;

import com.velbenex.mapstool.exceptions.RequestException;
import com.velbenex.mapstool.descriptor.Region;

import java.io.File;

public final class FirmwareExtractTask implements Runnable {

	private Region region;
	private File file;
	private boolean openFolder;
	private FirmwareBuilder builder;

	public FirmwareExtractTask(final FirmwareBuilder builder, final Region region, final File file,
			final boolean openFolder) {
		super();
		this.builder = builder;
		this.region = region;
		this.file = file;
		// The openFolder argument is ignored; the flag is always true.
		this.openFolder = true;
	}

	@Override
	public final void run() {
		// Passing true means an earlier image is moved aside rather than kept.
		final File iso = FirmwareBuilder.createIsoFirmware(region, file, true);
		if (!iso.exists() || !iso.isFile()) {
			throw new RequestException(
					new StringBuilder().append("Unable to extract frmware for region ").append(region).toString());
		}
		if (openFolder) {
			AppUtils.openDirectory(file);
		}
	}

}
