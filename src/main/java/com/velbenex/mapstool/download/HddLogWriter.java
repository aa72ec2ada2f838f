/*
 * Writes hddfiles.log into the given directory from the owning IsoCopyTask's item list;
 * IsoCopyTask.createHddLog runs it through a wait dialog. Any old log is deleted first, the lines
 * get their paths fixed for CD_8195 and CD_8196, and are then sorted and written as UTF-8.
 */
package com.velbenex.mapstool.download;

import com.velbenex.mapstool.descriptor.CdVersion;
import com.velbenex.mapstool.descriptor.MapDescriptors;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/**
 * This class is responsible to build the hddfiles.log
 * 
 *
 */
final class HddLogWriter implements Runnable {

	private IsoCopyTask owner;
	private File outputDir;

	HddLogWriter(IsoCopyTask caller, File outputDir) {
		this.owner = caller;
		this.outputDir = outputDir;
	}

	@Override
	public final void run() {
		try {
			BaseTask.LOG.log(Level.CONFIG, "Generate {0}", "hddfiles.log");
			File hddLog = new File(outputDir, "hddfiles.log");
			if (hddLog.exists()) {
				FileUtils.forceDelete(hddLog);
			}
			// Unless the path fix below replaces it, this is the owner's own list, so the sort
			// reorders info.items in place.
			List<String> lines = owner.info.items;
			// Special case for CD_8195 and CD_8196: fix the paths
			if (owner.info.cdName.equalsIgnoreCase(CdVersion.CD_8195.toString())
					|| owner.info.cdName.equalsIgnoreCase(CdVersion.CD_8196.toString())) {
				lines = MapDescriptors.getInstance().fixNscweuPaths(owner.info.cdName, lines);
			}
			Collections.sort(lines);
			FileUtils.writeStringToFile(hddLog, StringUtils.join(lines.toArray()), "UTF-8");
		} catch (IOException e) {
			// Runnable.run cannot throw checked exceptions, so failures are rethrown as
			// TaskException.
			throw new TaskException(e.getMessage(), e);
		} catch (Exception e) {
			throw new TaskException(e.getMessage(), e);
		}
	}

}
