/*
 * Handles exceptions that reach a thread's default handler. A StreamException is only logged as a
 * warning, and the application keeps running. Any other exception is logged, cancels the tasks of
 * each open MainFrame and is shown in a modal error dialog with its stack trace and system
 * information. After that, the application exits.
 */
package com.velbenex.mapstool;

import com.velbenex.mapstool.exceptions.StreamException;
import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.AppUtils;
import com.velbenex.mapstool.common.DialogHelper;
import com.velbenex.mapstool.common.ErrorReportReporter;
import com.velbenex.mapstool.help.MainFrame;

import java.awt.Frame;

import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

final class UncaughtHandler implements Thread.UncaughtExceptionHandler {

    private MapsTool tool;

    UncaughtHandler(MapsTool tool) {
        this.tool = tool;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        try {
            // StreamException is the one case that neither shows a dialog nor exits, and the
            // finally block tests the same condition.
            if (e instanceof StreamException) {
                MapsTool.logger.log(Level.WARNING, e.getMessage(), e);
            } else {
                MapsTool.logger.log(Level.SEVERE, e.getMessage(), e);
                for (Frame frame : Frame.getFrames()) {
                    if (frame instanceof MainFrame) {
                        ((MainFrame) frame).cancelTasks();
                    }
                }
                // The error id joins the localized level name and the current time in
                // milliseconds, for example SEVERE-12345 when that name is SEVERE.
                final ErrorInfo info = new ErrorInfo(
                        AppContext.APP.messages.getText("MapsToolFrame.err.errorOccured"),
                        new StringBuilder().append(Level.SEVERE.getLocalizedName()).append("-").append(System.currentTimeMillis()).toString(),
                        ExceptionUtils.getFullStackTrace(e),
                        Level.SEVERE.getLocalizedName(),
                        e,
                        Level.SEVERE,
                        AppUtils.getSystemInfo());
                final JXErrorPane pane = new JXErrorPane();
                pane.setIcon(AppContext.APP.uiResources.getMessageIcon(JOptionPane.ERROR_MESSAGE));
                pane.setErrorInfo(info);
                final JDialog dialog = JXErrorPane.createDialog(null, pane);
                dialog.setMinimumSize(DialogHelper.mediumDialogSize);
                dialog.setPreferredSize(DialogHelper.mediumDialogSize);
                dialog.setTitle(AppConstants.shortName);
                pane.setErrorReporter(new ErrorReportReporter(info, dialog));
                // Because the dialog is modal, setVisible blocks until the user closes it, so the
                // exit in finally waits for that.
                dialog.setModal(true);
                dialog.setVisible(true);
            }
        } catch (StreamException streamEx) {
            MapsTool.logger.log(Level.WARNING, streamEx.getMessage());
        } catch (Throwable ex) {
            MapsTool.logger.log(Level.SEVERE, null, ex);
        } finally {
            if (!(e instanceof StreamException)) {
                AppContext.exit(true);
            }
        }
    }
}
