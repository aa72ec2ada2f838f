package com.velbenex.mapstool.download;

import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.AppUtils;
import com.velbenex.mapstool.io.BufferingOutputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * An abstract class providing support for downloading a file from a stream.</br>
 *
 */
public abstract class StreamDownloadTask extends BaseTask {

    //
    // -- Protected implementation -------------------------------------------------------------------------------------
    //

    /**
     * Copies from the given stream to a file and publishes the output.
     *
     * @param stream   The stream to get data from.
     * @param fileSize The size of the file that will be downloaded.
     * @param newFile  The target file.
     *
     * @throws IOException If reading from the stream or writing to the file fails.
     */
    protected final void copyTo(final InputStream stream, final long fileSize, final File newFile) throws IOException {

        // File downloads read 1 KiB at a time, other subclasses 8 KiB, so a file download reaches
        // the speed refresh check more often.
        final int BUFFER_SIZE = this instanceof FileDownloadTask ? 1024 : 8192;

        BufferingOutputStream buffOut = null;
        long totalNumRead = 0;
        long startTime = System.nanoTime();
        long recentStart = System.nanoTime();

        try {
            try (final BufferedInputStream in = new BufferedInputStream(stream)) {
                buffOut = new BufferingOutputStream(new FileOutputStream(newFile));
                byte[] buffer = new byte[BUFFER_SIZE];
                int numRead;
                String elapsedText = null;

                // A read of 0 bytes also ends the loop, not only the end of the stream at -1.
                while ((numRead = in.read(buffer)) > 0) {
                    // Cancellation is checked before each write. It resets the byte counter and
                    // returns without publishing 100 or reporting success, and the partly written
                    // file stays on disk.
                    if (isCancelled()) {
                        setBytesDone(0);
                        return;
                    }
                    buffOut.write(buffer, 0, numRead);
                    setBytesDone(getBytesDone() + numRead);

                    boolean refresh = false;

                    if (this instanceof FileDownloadTask) {
                        // Speed and time text is refreshed at most once per second (1e9 ns), and
                        // only for file downloads.
                        refresh = (System.nanoTime() - recentStart) > 1e9;
                    }

                    if (refresh) {
                        // Converts bytes per nanosecond into MB per second
                        final double MB_PER_SEC_FACTOR = 1e9 / (1024 * 1024);
                        // This is the average since the start, not the speed of the last second.
                        // The +1 avoids a division by zero. For example, 10 MiB done in 4 s gives
                        // 2.5 MB/s.
                        final double recentSpeed = MB_PER_SEC_FACTOR * getBytesDone() / (System.nanoTime() - startTime + 1);
                        double transferRate = (int) Math.round(recentSpeed * 100) / 100.0;
                        String downloadSpeed = transferRate + " MB/s";

                        // The total time is file size divided by the average bytes per second. For
                        // example, a 100 MiB file at 2.5 MiB/s gives 40 s; after 4 s elapsed, 36 s
                        // remain.
                        long estimatedTimeSeconds = Math.round(fileSize / (getBytesDone() / ((System.nanoTime() - startTime) / 1e9)));
                        long elapsedTimeSeconds = Math.round((System.nanoTime() - startTime) / 1e9);
                        long remainingTimeSeconds = estimatedTimeSeconds - elapsedTimeSeconds;

                        final String previousText = elapsedText;
                        elapsedText = AppUtils.formatSize(getBytesDone()) + " @ " + downloadSpeed + " - " + AppContext.APP.messages.getFormattedText("DownloadDialog.msg.time", AppUtils.formatDuration(elapsedTimeSeconds), AppUtils.formatDuration(remainingTimeSeconds));

                        // The first refresh resets the view and shows detail text. Later refreshes
                        // pass the previous and the current text to showStatus.
                        if (previousText == null) {
                            this.getView().reset(true, false);
                            this.getView().showDetail(elapsedText);
                        } else {
                            this.getView().showStatus(previousText, elapsedText);
                        }
                        // Reset the stopwatch
                        recentStart = System.nanoTime();


                    }

                    // Overall progress uses the task-wide byte total and is clamped to 0..100. A
                    // zero total throws ArithmeticException.
                    int progress = (int) ((getBytesDone() * 100) / getBytesTotal());
                    progress = progress < 0 ? 0 : progress;
                    progress = progress > 100 ? 100 : progress;
                    setProgress(progress);

                    totalNumRead += numRead;
                    // Per-file percentage for listeners, computed against this file's size only. A
                    // zero fileSize throws ArithmeticException.
                    final int percentage = (int) ((totalNumRead * 100) / fileSize);
                    // Publish the progress
                    publish(percentage);

                }
            }

            // The output is closed explicitly so that a failing close surfaces as IOException
            // before success is published. The finally block then only covers the error paths.
            buffOut.close();

            // Publish the finished task
            publish(100);

            getView().showSuccess(AppContext.APP.messages.getText("Task.ok"));
        } finally {
            IOUtils.closeQuietly(buffOut);
        }
    }

}
