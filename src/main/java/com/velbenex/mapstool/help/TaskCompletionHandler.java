/*
 * Runs once a task has ended and reads the task's elapsed, taskName and succeeded fields. Both the
 * sound choice and the dispatch test DiscReadTask before FileDownloadTask. Any other task is
 * treated as a build.
 */
package com.velbenex.mapstool.help;

import java.util.logging.Level;

import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.download.BaseTask;
import com.velbenex.mapstool.download.DiscReadTask;
import com.velbenex.mapstool.download.FileDownloadTask;

/**
 * Logs a finished task's run time, plays the sound of its success or failure, then
 * dispatches by task type.
 */
final class TaskCompletionHandler implements Runnable {
    private MainFrame owner;
    private BaseTask task;

    TaskCompletionHandler(MainFrame owner, BaseTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        // Split the elapsed milliseconds into days, hours, minutes and seconds
        long sec = task.elapsed / 1000L % 60L;
        long min = task.elapsed / 60000L % 60L;
        long hours = task.elapsed / 3600000L % 24L;
        long days = task.elapsed / 86400000L;
        // Units above seconds appear only when non-zero, and seconds always appear. For example,
        // 3,725,000 ms gives 1h,2m,5s, 3,605,000 ms gives 1h,5s, and 800 ms gives 0s.
        StringBuilder duration = new StringBuilder();
        if (days > 0L) {
            duration.append(days).append("d,");
        }
        if (hours > 0L) {
            duration.append(hours).append("h,");
        }
        if (min > 0L) {
            duration.append(min).append("m,");
        }
        duration.append(sec).append("s");
        // The log level is CONFIG, so the line appears only when the logger lets configuration
        // messages through.
        MainFrame.log.log(Level.CONFIG, "Task {0} took {1} to execute", new Object[] {
                task.taskName, duration.toString() });
        // On success, disc reads beep, downloads play the download sound and all other tasks play
        // the success sound; any failure plays the error sound.
        if (task.succeeded) {
            if (task instanceof DiscReadTask) {
                AppContext.APP.soundPlayer.playBeep();
            } else if (task instanceof FileDownloadTask) {
                AppContext.APP.soundPlayer.playDownload();
            } else {
                AppContext.APP.soundPlayer.playSuccess();
            }
        } else {
            AppContext.APP.soundPlayer.playError();
        }
        // Type-specific handling runs after the sound, whether or not the task
        // succeeded.
        if (task instanceof DiscReadTask) {
            MainFrame.mapsImageLoaded(owner, (DiscReadTask) task);
        } else if (task instanceof FileDownloadTask) {
            MainFrame.downloadFinished(owner, (FileDownloadTask) task);
        } else {
            // Every task that is neither a disc read nor a file download ends up here as a
            // finished build.
            MainFrame.buildFinished(owner, task);
        }
    }
}
