package com.velbenex.mapstool.download;

import static com.velbenex.mapstool.common.AppContext.APP;

import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.common.FirmwareBuilder;
import com.velbenex.mapstool.descriptor.CdVersion;
import com.velbenex.mapstool.descriptor.MapDescriptors;
import com.velbenex.mapstool.descriptor.Region;
import com.velbenex.mapstool.help.WaitDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * This class is responsible to fix the CREATE_CD file, generate the firmware file and extract a test sound file.
 *
 */
final class PostProcessTask implements Runnable {

	/** The dvd dir. */
	private File dvdDir;

	/** The region. */
	private Region region;

	/** The destination dir. */
	private File destDir;

	/** The wait dialog. */
	private WaitDialog dialog;

	/** The caller. */
	private IsoCopyTask task;

	PostProcessTask(IsoCopyTask caller, WaitDialog dialog, File dvdDir, Region r, File destination) {
		this.task = caller;
		this.dialog = dialog;
		this.dvdDir = dvdDir;
		this.region = r;
		this.destDir = destination;
	}

	@Override
	public final void run() {
		FileInputStream in = null;
		StringBuilder createCd = null;
		File cdFile, mapsFile;

		try {
			// fix the internal version on CREATE_CD
			if (task.info.cdName.equalsIgnoreCase(CdVersion.CD_8048.toString())
					|| task.info.cdName.equalsIgnoreCase(CdVersion.CD_8049.toString())) {
				BaseTask.LOG.log(Level.CONFIG, "Processing {0}", "CREATE_CD");
				dialog.setMessage(APP.messages.getFormattedText("Task.msg.processingFile", "CREATE_CD"));
				cdFile = new File(dvdDir, "CONFIG" + AppConstants.fileSeparator + "CREATE_CD");
				in = new FileInputStream(cdFile);
				// read buffer and fix the string
				createCd = MapDescriptors.fixInternalVersion(in, task.info.versions);
				// if not null overwrite the file
				if (createCd != null) {
					FileUtils.writeStringToFile(cdFile, createCd.toString(), "UTF-8");
				} else {
					BaseTask.LOG.log(Level.WARNING, "Processing of {0} skipped", "CREATE_CD");
				}
			}
			// Generate the firmware file
			if (APP.prefs.generateFirmware) {
				BaseTask.LOG.log(Level.CONFIG, "Generate firmware file for region {0}", region);
				dialog.setMessage(APP.messages.getFormattedText("Task.msg.generatingFirmware", region));
				// A missing or non-regular firmware file is only logged, so the rest of the post
				// processing still runs.
				mapsFile = FirmwareBuilder.createIsoFirmware(region, destDir, true);
				if (!mapsFile.exists() || !mapsFile.isFile()) {
					BaseTask.LOG.log(Level.SEVERE, "Unable to generate firmware file for region {0}", region);
				}
			}
			// Extract the test sound file
			if (APP.prefs.copyTestSound) {
				BaseTask.LOG.log(Level.CONFIG, "Extracting test sound file  {0}", AppConstants.testSoundFile);
				dialog.setMessage(APP.messages.getFormattedText("Task.msg.extractingTestSound", AppConstants.testSoundFile));
				// The test sound is copied from the classpath folder into the destination root,
				// not into MAPSDVD.
				mapsFile = APP.resourceExtractor.loadResource("com/velbenex/mapstool/snd/", destDir, AppConstants.testSoundFile, false);
				if (!mapsFile.exists() || !mapsFile.isFile()) {
					BaseTask.LOG.log(Level.SEVERE, "Unable to extract sound test file");
				}
			}
		} catch (IOException e) {
			throw new TaskException(e.getMessage(), e);
		} finally {
			// The stream is closed on every path, also when reading or writing throws.
			IOUtils.closeQuietly(in);
		}
	}
}
