/*
 * Downloads a list of remote files one after another into an existing directory on a Swing
 * background thread. The constructor sums their sizes as the byte total. download() fetches each
 * file through MapDownloader and checks that the target name stays inside the directory. It then
 * either copies the stream with copyTo, which advances the shared byte counter and publishes
 * percentages, or skips an intact existing file. process() forwards the published percentages to
 * the listener. A failure aborts the current request, shows an error and ends the loop with a
 * DownloadException, which BaseTask.done() logs as a failed task.
 */
package com.velbenex.mapstool.download;

import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.AppUtils;
import com.velbenex.mapstool.download2.DownloadException;
import com.velbenex.mapstool.download2.MapDownloader;
import com.velbenex.mapstool.download2.RemoteFile;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A task to perform downloading of single or multiple files.</br>
 * Usage:<br/>
 * new FileDownloadTask(destinationDir, selectedFiles).execute();
 *
 */
public final class FileDownloadTask extends StreamDownloadTask {

    //
    // -- Data members -------------------------------------------------------------------------------------------------
    //

    public final File        target;
    /**
     * A raw list of RemoteFile objects, cast to List<RemoteFile> when iterated.
     */
    private final List items;

    //
    // -- C`tor init ---------------------------------------------------------------------------------------------------
    //

    /**
     * FileDownloadTask C`tor.
     *
     * @param newTarget      The destination directory where the downloaded file(s) should be saved.
     * @param newItems       The list of files that will become subject of this task.
     */
    public FileDownloadTask(final File newTarget, final List newItems) {
        this.target = newTarget;
        this.items = newItems;
        // The total is fixed here for progress; each skipped file later subtracts its size from
        // it.
        this.setBytesTotal(MapDownloader.totalSize(items));
        this.setBytesDone(0);
    }

    /**
     * Executes the download task.
     *
     * @return Always <code>null</code>.
     *
     */
    private Void download() {
        this.running = true;
        this.setStartTime(System.currentTimeMillis());
        this.getListener().addListener(this);

        final File savePath = this.target;
        // A task cancelled before it starts returns null without checking the directory or showing
        // anything.
        if (false == isCancelled()) {
            // The destination must already exist as a directory; it is never created here.
            if (savePath == null || !(savePath instanceof File) || !savePath.exists() || !savePath.isDirectory()) {
                throw new IllegalArgumentException("Missing or invalid destination directory " + savePath);
            }

            final int totalFiles = this.items.size();
            // A 1-based counter for the NN/NN label; the third of twelve files shows 03/12.
            int count = 1;
            this.getView().showMessage("[" + AppContext.APP.messages.getFormattedText("DownloadDialog.msg.downloadCount", totalFiles, AppUtils.formatSize(this.getBytesTotal()), savePath.getAbsolutePath()) + "]");

            // Iterate through the list of files to download and start the download task
            for (RemoteFile file : (List<RemoteFile>) this.items) {

                try {
                    // Cancellation is checked before each file; a copy already under way stops
                    // inside copyTo, and no later file is started.
                    if (this.isCancelled()) {
                        return null;
                    }

                    // Replaces the entry with the one MapDownloader returns, whose stream, size
                    // and request are used below.
                    file = MapDownloader.downloadFile(file);

                    String sizeStr = " (" + AppUtils.formatSize(file.size) + ")";
                    // Show the position of this file among all files
                    this.getView().showProgressMessage(String.format("%02d", count++) + "/" + String.format("%02d", totalFiles) + " " + file.name + sizeStr, AppContext.APP.uiResources.loadSmallIcon("download.png"), 1, false);

                    file.file = new File(savePath, file.name);
                    // Rejects names that would resolve outside savePath, such as ../x, before
                    // anything is written.
                    if (!isWithinDirectory(savePath, file.file)) {
                        throw new IOException("Invalid file name " + file.name);
                    }

                    try {
                        final boolean isFoundOnDisk = file.file.exists();
                        // An existing file counts as corrupt when its length differs from the
                        // expected size.
                        final boolean isFileCorrupt = isFoundOnDisk && file.file.length() != file.size;
                        if (false == isFoundOnDisk) {
                            if (this.isCancelled()) {
                                setBytesDone(0);
                            } else
                                copyTo(file.stream, file.size, file.file);
                        } else if (isFileCorrupt || AppContext.APP.prefs.replaceFiles) {
                            if (this.isCancelled()) {
                                setBytesDone(0);
                            } else
                                copyTo(file.stream, file.size, file.file);
                        } else {
                            // File skipped
                            // For a skipped file, the bytes counted from earlier files in this
                            // task stay counted.
                            setBytesTotal(getBytesTotal() - file.size);
                            this.getView().showSkipped(AppContext.APP.messages.getText("Task.skip"));
                            // Terminate the connection
                            if ((file.request != null) && !file.request.isAborted()) {
                                // Aborts the unread response, because its stream is never consumed
                                // for a skipped file.
                                file.request.abort();
                            }

                        }
                    } catch (final IOException ioErr) {
                        throw new DownloadException(ioErr.getMessage(), ioErr);
                    } catch (final Exception ex) {
                        throw new DownloadException("Unable to download file(s)", ex);
                    }

                } catch (final DownloadException ex) {
                    // The request is aborted before the original DownloadException propagates,
                    // which ends the loop for all remaining files.
                    if (file.request != null) {
                        file.request.abort();
                    }

                    this.getView().showError(AppContext.APP.messages.getText("Task.error"));

                    throw ex;
                } catch (final Exception ex) {
                    if (file.request != null) {
                        file.request.abort();
                    }

                    this.getView().showError(AppContext.APP.messages.getText("Task.error"));

                    // Other failures are wrapped, so this loop only throws DownloadException.
                    throw new DownloadException(ex.getMessage(), ex);
                } finally {
                    // Runs after every file, whether copied, skipped or failed, and releases the
                    // request's connection.
                    this.getView().showDetail(AppContext.APP.messages.getText("DownloadDialog.msg.closingConnection"));

                    if (file.request != null) {
                        file.request.releaseConnection();
                    }

                    this.getView().showSuccess(AppContext.APP.messages.getText("Task.ok"));
                }
            } // for
        }
        return null;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The added
     * trailing separator keeps a sibling such as /data/maps2 from matching /data/maps.
     */
    private static boolean isWithinDirectory(final File dir, final File candidate) throws IOException {
        final String base = dir.getCanonicalPath();
        final String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return candidate.getCanonicalPath().startsWith(prefix);
    }

    @Override
    protected final void process(List list) {

        // Receives batches of the percentages that copyTo passed to publish and forwards each one
        // to the listener on the event thread.
        for (int i : (List<Integer>) list) {
            getListener().publish(i);
        }
    }

    @Override
    protected final boolean validate() {
        // There is no result check, so success depends only on get() completing for a task that
        // was not cancelled.
        return true;
    }

    @Override
    protected final boolean reportsResult() {
        // Makes BaseTask.done() show the finish or canceled message.
        return true;
    }

    @Override
    protected final Object doInBackground() {
        return download();
    }

}
