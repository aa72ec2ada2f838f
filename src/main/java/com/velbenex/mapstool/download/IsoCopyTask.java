package com.velbenex.mapstool.download;

import static com.velbenex.mapstool.common.AppContext.APP;

import com.velbenex.mapstool.common.AppUtils;
import com.velbenex.mapstool.descriptor.CdVersion;
import com.velbenex.mapstool.descriptor.MapInfo;
import com.velbenex.mapstool.descriptor.Region;
import com.velbenex.mapstool.help.WaitDialog;
import com.velbenex.mapstool.exceptions.RequestException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;

/**
 * Parse ISO MAPS folder copy files into the destination directory and generate the hddfiles.log
 *
 */
public final class IsoCopyTask extends DiscTask {

	/** The destination. */
	private final File directory;

	/**
	 * File processing task
	 * 
	 * @param path the destination directory
	 * @param info Map Information
	 */
	public IsoCopyTask(File path,MapInfo info) {
		this.directory = path;
		this.info = info;
		// Progress starts from the full ISO size in info.size; scan lowers this total for skipped
		// files.
		setBytesTotal(info.size);
		setBytesDone(0);
	}

	/**
	 * Hidden version of {@link #doInBackground()}
	 * 
	 * @return the result
	 */
	@SneakyThrows
	private Void buildIso() {
		running = true;
		setStartTime(System.currentTimeMillis());
		// init listener
		getListener().addListener(this);
		// do parse
		LOG.log(Level.CONFIG, "Processing maps ISO {0}", info.file.getName().getURI());
		// MAPS receives hddfiles.log while ISO content is copied under MAPSDVD; open, scan and
		// close must run in this order because close requires mapsDvd to exist.
		File maps = new File(directory, "MAPS");
		File mapsDvd = new File(directory, "MAPSDVD");
		// Open operations
		open(maps, directory);
		// MAPSDVD is made here, as the first entry of the image may be a file
		FileUtils.forceMkdir(mapsDvd);
		// Scan ISO children
		scan(info.file.getChildren(), mapsDvd);
		// Close operations
		close(mapsDvd, directory);
		return null;
	}

	/**
	 * Implementation of {@link DiscTask#process(List)}
	 * 
	 * @param progress
	 *            the message progress list
	 */
	@Override
	protected final void process(List progress) {
		for (int val : (List<Integer>) progress) {
			getListener().publish(val);
		}
	}

	/**
	 * Implementation of {@link DiscTask#open(Object...)} Before, does initial
	 * setup
	 * 
	 * @param properties Objects necessary to perform the operations
	 */
	@Override
	protected final void open(Object... properties) {
		try {
			if (isCancelled()) {
				return;
			}
			if (properties.length < 2) {
				throw new IllegalArgumentException("Invalid number of arguments. Expected 2 got " + Arrays.toString(properties));
			}
			// Check properties
			if (properties[0] == null || !(properties[0] instanceof File)) {
				throw new IllegalArgumentException("Missing MAPS directory file " + properties[0]);
			}
			if (properties[1] == null || !(properties[1] instanceof File) || !((File) properties[1]).isDirectory()) {
				throw new IllegalArgumentException("Missing or invalid destination directory " + properties[1]);
			}
			File maps = (File) properties[0];
			File dir = (File) properties[1];
			getView().showMessage(APP.messages.getText("Task.start"));
			// clean destination
			if (APP.prefs.deleteDestination) {
				// Cleaning runs before MAPS is created, so the new folder and log are not erased.
				cleanDestination(dir);
			}
			// Create the MAPS folder in destination
			FileUtils.forceMkdir(maps);
			// Generate hddfiles.log
			createHddLog(maps);

		} catch (IOException e) {
			throw new TaskException("Unable to process hddfiles.log", e);
		} catch (IllegalArgumentException e) {
			throw new TaskException(e.getMessage(), e);
		} catch (TaskException e) {
			throw e;
		} catch (Exception e) {
			throw new TaskException(e.getMessage(), e);
		}
	}

	/**
	 * Implementation of {@link DiscTask#scan(Object...)}
	 * 
	 * @param properties
	 *            the objects to use
	 */
	@Override
	protected final void scan(Object... properties) {
		File destFile;
		String path, name;
		boolean isFile;
		if (isCancelled()) {
			return;
		}
		if (properties.length < 2) {
			throw new IllegalArgumentException("Invalid number of arguments. Expected 2 got " + Arrays.toString(properties));
		}
		// Check properties
		if (properties[0] == null || !(properties[0] instanceof FileObject[])) {
			throw new IllegalArgumentException("Missing FileObject[] ISO children for processing " + properties[0]);
		}
		if (properties[1] == null || !(properties[1] instanceof File)) {
			throw new IllegalArgumentException("Missing or invalid mapsDvd directory " + properties[1]);
		}
		FileObject[] children = (FileObject[]) properties[0];
		File mapsDvd = (File) properties[1];
		for (FileObject child : children) {
			try {
				isFile = child.getType().getName().equalsIgnoreCase("file");
				name = child.getName().getBaseName();
				path = child.getName().getPath();
				// Fix the names as the ISO reader gives them (a trailing dot), and the NSCWEU paths
				// of CD_8195 and CD_8196
				String[] paths = parser.fixPaths(info, name, path, isFile);
				name = paths[0];
				path = paths[1];
				LOG.log(Level.CONFIG, "Processing: {0}, {1} ({2})", new String[] { path, name, String.valueOf(isFile) });
				if (isFile) {
					getView().showIconMessage(path + " (" + AppUtils.formatSize(child.getContent().getSize()) + ")", APP.uiResources.getFileIcon());
				} else {
					getView().showIconMessage(path, APP.uiResources.getFolderIcon());
				}
				destFile = new File(mapsDvd, name);
				// Copy the file
				if (isFile) {
					try {
						long byteSize = child.getContent().getSize();
						// Computed before the copy so it reflects the file as found; an existing
						// file of equal size is only recopied when the overwrite preference is
						// set.
						boolean sizeDiffers = destFile.exists() && destFile.length() != byteSize;
						if (!destFile.exists()) {
							// On cancellation nothing is copied and the done count is reset to 0.
							if (isCancelled()) {
								setBytesDone(0);
							} else {
								copyTo(child.getContent().getInputStream(), byteSize, destFile);
							}
						} else {
							if (sizeDiffers || APP.prefs.replaceFiles) {
								if (isCancelled()) {
									setBytesDone(0);
								} else {
									copyTo(child.getContent().getInputStream(), byteSize, destFile);
								}
							} else {
								// A skipped file leaves the total, so it is subtracted here; done
								// advances by one so progress still moves. Example: total 1000,
								// skipped 300 gives total 700.
								setBytesTotal(getBytesTotal() - byteSize);
								setBytesDone(getBytesDone() + 1);
								getView().showSkipped(APP.messages.getText("Task.skip"));
							}
						}
					} catch (TaskException e) {
						throw e;
					} catch (FileSystemException e) {
						throw new TaskException("Unable to process ISO file content", e);
					} catch (IOException e) {
						throw new TaskException("Unable to copy ISO files", e);
					} catch (Exception e) {
						throw new TaskException("Unable to copy ISO files", e);
					}
				} else {
					try {
						if (!destFile.exists()) {
							// A failed mkdirs is shown as an error but does not stop the scan;
							// children are still visited.
							if (!destFile.mkdirs()) {
								getView().showError(APP.messages.getText("Task.error"));
							} else {
								getView().showSuccess(APP.messages.getText("Task.ok"));
							}
						} else {
							getView().showSkipped(APP.messages.getText("Task.skip"));
						}
						// Process children
						FileObject[] kids = child.getChildren();
						if (kids != null) {
							if (isCancelled()) {
								setBytesDone(0);
							} else {
								// Recursion mirrors the ISO tree under mapsDvd, using the possibly
								// rewritten name as the subfolder.
								scan(kids, new File(mapsDvd, name));
							}
						}
					} catch (TaskException e) {
						throw e;
					} catch (FileSystemException e) {
						throw new TaskException("Unable to process ISO directory " + name, e);
					} catch (Exception e) {
						throw new TaskException("Unable to process ISO directory " + name, e);
					}
				}
			} catch (FileSystemException e) {
				throw new TaskException("Unable to process ISO file content", e);
			} catch (TaskException e) {
				throw e;
			} catch (Exception e) {
				throw new TaskException(e.getMessage(), e);
			} finally {
				try {
					child.close();
				} catch (FileSystemException e) {
					LOG.log(Level.SEVERE, null, e);
				}
			}
		}
	}

	/**
	 * Post processes the copied ISO content
	 * 
	 * @param properties
	 *            the mapsDvd directory and the destination directory
	 */
	private void close(Object... properties) {

		Object[] props = properties;
		File mapsDvd, destination;
		Region r;
		try {
			if (isCancelled()) {
				return;
			}
			// Both directories must already exist here, unlike open which only requires the
			// destination to be a directory.
			if (props[0] == null || !(props[0] instanceof File) || !((File) props[0]).exists()) {
				throw new IllegalArgumentException("Missing or invalid mapsDvd directory");
			}
			if (props[1] == null || !(props[1] instanceof File) || !((File) props[1]).exists()) {
				throw new IllegalArgumentException("Missing or invalid destination directory");
			}
			mapsDvd = (File) props[0];
			destination = (File) props[1];
			r = info.region;
			// Run the post processing inside a wait dialog
			WaitDialog wait = new WaitDialog(null, null);
			wait.task = new PostProcessTask(this, wait, mapsDvd, r, destination);
			wait.setVisible(true);
		} catch (TaskException e) {
			throw e;
		} catch (RequestException e) {
			throw new TaskException("Cannot generate firmware file", e);
		} catch (IllegalArgumentException e) {
			throw new TaskException("Cannot post process ISO file", e);
		} catch (Exception e) {
			throw new TaskException("Cannot post process ISO file", e);
		}
	}

	/**
	 * Whether the task should be validated
	 * 
	 * @return true
	 */
	@Override
	protected final boolean validate() {
		return true;
	}

	@Override
	protected final boolean reportsResult() {
		return true;
	}

	/**
	 * Builds hddfiles.log inside MAPS through a wait dialog running HddLogWriter.
	 */
	private void createHddLog(File maps) {
		WaitDialog wait = new WaitDialog(null, APP.messages.getFormattedText("Task.msg.processingFile", "hddfiles.log"));
		wait.task = new HddLogWriter(this, maps);
		wait.setVisible(true);
	}

	/**
	 * Clean destination.
	 * 
	 * @param destination
	 *            the destination
	 */
	private void cleanDestination(File destination) {
		LOG.log(Level.CONFIG, "Cleaning destination {0}", destination);
		getView().reset(false, true);
		getView().showDetail(APP.messages.getText("Task.eraseDestination"));
		if (!AppUtils.cleanDirectory(destination)) {
			getView().showError(APP.messages.getText("Task.error"));
		} else {
			getView().showSuccess(APP.messages.getText("Task.ok"));
		}
		getView().reset(false, true);
	}

	/**
	 * Computes the result in the background.
	 * 
	 * @return the result
	 */
	@Override
	protected final Object doInBackground() {
		return buildIso();
	}

}
