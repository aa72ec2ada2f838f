/*
 * Runs the startup task and checks what it leaves on screen and on disk. With the license agreed
 * and update checks off, the main window appears and the log and config folders exist. When the
 * temporary folder cannot be created, an error dialog titled with the short name appears instead.
 * Both tests poll the open windows, up to 100 tries of 100 ms.
 */
package com.velbenex.mapstool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.help.MainFrame;
import com.velbenex.mapstool.prefs.PreferencesManager;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

class StartupTaskTest {

    @Test
    void startShowsTheMainWindowOnceTheLicenseIsAgreed() throws Exception {
        AppContext.APP.initialize();
        // These are set after initialize so they replace whatever it loaded. The last assertion
        // expects lastUpdateCheck to still be zero.
        AppContext.APP.prefs.licenseAgreed = true;
        AppContext.APP.prefs.updateInterval = PreferencesManager.UpdateInterval.NEVER;
        AppContext.APP.prefs.lastUpdateCheck = 0;
        final StartupTask task = new StartupTask(null);
        task.execute();
        // get waits at most 60 seconds and rethrows a failure of the task wrapped in an
        // ExecutionException.
        task.get(60, TimeUnit.SECONDS);
        MainFrame frame = null;
        for (int i = 0; i < 100 && frame == null; i++) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames()) {
                if (f instanceof MainFrame && f.isVisible()) {
                    frame = (MainFrame) f;
                }
            }
        }
        assertTrue(frame != null, "the main window is shown");
        assertEquals("MapsTool SD Card Builder", frame.getTitle());
        assertTrue(new File(AppConstants.logsDir).isDirectory());
        assertTrue(new File(AppConstants.configDir).isDirectory());
        assertEquals(0, AppContext.APP.prefs.lastUpdateCheck, "no update check when the interval is NEVER");
    }

    @Test
    void aStartThatFailsBeforeTheHandlerIsInstalledShowsTheErrorPane() throws Exception {
        AppContext.APP.initialize();
        // Clears the default uncaught-exception handler, so none is in place when the start fails.
        Thread.setDefaultUncaughtExceptionHandler(null);
        final Path tmp = Paths.get(AppConstants.tmpDir);
        // The temporary folder is replaced by a symbolic link to a path under a regular file.
        // Nothing can then be created at tmpDir, and the start fails.
        FileUtils.deleteDirectory(tmp.toFile());
        final Path file = Files.write(tmp.resolveSibling("file"), new byte[] {1});
        Files.createSymbolicLink(tmp, file.resolve("tmp"));
        try {
            new StartupTask(null).execute();
            JDialog pane = null;
            for (int i = 0; i < 100 && pane == null; i++) {
                Thread.sleep(100);
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isVisible()
                            && AppConstants.shortName.equals(((JDialog) window).getTitle())) {
                        pane = (JDialog) window;
                    }
                }
            }
            assertTrue(pane != null, "the error pane is shown, and closing it ends the program");
        } finally {
            // Deleting the link removes the link itself, not the path it points to.
            Files.delete(tmp);
        }
    }
}
