/*
 * Builds an ISO 9660 firmware image for a map region. The region's firmware files are first
 * extracted to a temporary directory by ResourceExtractor; the image is then written into the save
 * directory under a name derived from the region, with volume fields taken from AppConstants, and
 * the extracted files are removed afterwards. Library failures are rethrown as RequestException.
 * The work is done by the static createIsoFirmware, and the singleton instance holds no state.
 */
package com.velbenex.mapstool.common;

import com.github.stephenc.javaisotools.iso9660.ConfigException;
import com.github.stephenc.javaisotools.iso9660.ISO9660RootDirectory;
import com.github.stephenc.javaisotools.iso9660.impl.CreateISO;
import com.github.stephenc.javaisotools.iso9660.impl.ISO9660Config;
import com.github.stephenc.javaisotools.iso9660.impl.ISOImageFileHandler;
import com.github.stephenc.javaisotools.sabre.HandlerException;
import com.velbenex.mapstool.exceptions.RequestException;
import com.velbenex.mapstool.descriptor.Region;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class FirmwareBuilder {

	private static volatile FirmwareBuilder instance;
	private static final Logger logger = Logger.getLogger(FirmwareBuilder.class.getName());

	private FirmwareBuilder() {
	}

	public static FirmwareBuilder getInstance() {
		if (instance == null) {
			synchronized (FirmwareBuilder.class) {
				if (instance == null) {
					instance = new FirmwareBuilder();
				}
			}
		}
		return instance;
	}

	public static File createIsoFirmware(final Region region, final File saveDir, final boolean overwrite) {
		logger.log(Level.CONFIG, "Preparing firmware for map region: {0}", region);
		final File tempDir = ResourceExtractor.getInstance().extractFirmware(region);
		// EEU is written under the same file name as EU, while the volume ID below keeps the
		// region's own text.
		String regionNameForCreate = region.toString();
		if (regionNameForCreate.equalsIgnoreCase(Region.EU.toString())
				|| regionNameForCreate.equalsIgnoreCase(Region.EEU.toString())) {
			regionNameForCreate = Region.EU.toString();
		}
		final String isoFwName = new StringBuilder().append(regionNameForCreate).append("_").append("sd_to_hdd_fw.iso")
				.toString();
		boolean cannotOverwrite = false;
		final File targetFirmware = new File(saveDir, isoFwName);
		// an existing firmware file is kept when overwrite is off; else it is moved aside first, over
		// a swap file left by an earlier build; failing that, it is considered in use
		if (targetFirmware.exists() && !overwrite) {
			cannotOverwrite = true;
		} else if (targetFirmware.exists()) {
			// After a successful build the old image stays in the save directory as this .tmp
			// file.
			final File swapFile = new File(saveDir, new StringBuilder().append(isoFwName).append(".tmp").toString());
			swapFile.delete();
			cannotOverwrite = !targetFirmware.renameTo(swapFile);
		}
		if (!cannotOverwrite) {
			final String volumeID = new StringBuilder().append("SD2HDD_").append(region).toString();
			final String volumeSetID = volumeID;

			final String source = tempDir.getAbsolutePath();

			try {
				// Create root directory
				final ISO9660RootDirectory rootDirectory = new ISO9660RootDirectory();

				logger.log(Level.CONFIG, "Generate ISO firmware from {0}", tempDir.getName());

				final File appLocation = new File(source);
				// OS junk files are removed before the tree is added, so they are not packed into
				// the image.
				if (appLocation.isDirectory()) {
					AppUtils.removeOsJunk(appLocation);
					rootDirectory.addContentsRecursively(appLocation);
				} else {
					rootDirectory.addFile(appLocation);
				}
				// Prepare Volume descriptor
				final ISO9660Config config = new ISO9660Config();

				// These settings keep names and layout within ISO 9660 level 1: dot-delimited
				// names and at most eight directory levels.
				config.forceDotDelimiter(true);
				config.restrictDirDepthTo8(true);
				config.setInterchangeLevel(1);

				config.setVolumeID(volumeID);
				config.setVolumeSetID(volumeSetID);
				config.setSystemID(AppConstants.systemId);
				config.setDataPreparer(AppConstants.dataPreparer);
				config.setApp(AppConstants.appId);

				// Create ISO Image
				final ISOImageFileHandler isoImageFile = new ISOImageFileHandler(targetFirmware);

				final CreateISO iso = new CreateISO(isoImageFile, rootDirectory);
				iso.process(config, null, null, null);

				// Reached only after the image is written; when the library throws, the extracted
				// files remain in the temporary directory.
				AppUtils.cleanDirectory(new File(source));
			} catch (final ConfigException ce) {
				throw new RequestException(
						new StringBuilder().append("Unable to configure firmware for region ").append(region).toString(),
						ce);
			} catch (final HandlerException fe) {
				throw new RequestException(
						new StringBuilder().append("Unable to create ISO firmware for region ").append(region)
								.toString(),
						fe);
			} catch (final FileNotFoundException fe) {
				throw new RequestException(
						new StringBuilder().append("Unable to write ISO firmware for region ").append(region)
								.toString(),
						fe);
			}
		} else {
			logger.log(Level.SEVERE, "Cannot generate firmware. ISO firmware file {0} exists and it is in use!",
					targetFirmware.getAbsolutePath());
		}
		// The file is returned even when generation was skipped, so it may be the old image;
		// callers must check it themselves.
		return targetFirmware;
	}

}
