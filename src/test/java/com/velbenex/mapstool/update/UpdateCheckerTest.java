package com.velbenex.mapstool.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbenex.mapstool.StubService;
import com.velbenex.mapstool.common.AppContext;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateCheckerTest {

    @TempDir
    Path dir;

    private static JDialog shownDialog() throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    void theCheckTellsOfANewerVersionAndRecordsItsTime() throws Exception {
        AppContext.APP.initialize();
        final File data = dir.resolve("data").toFile();
        FileUtils.copyDirectory(new File("stubs/data"), data);
        final StubService service = new StubService(data, dir.resolve("reports").toFile());
        try {
            SwingUtilities.invokeLater(() -> AppContext.APP.updateChecker.checkForUpdate(null, false));
            final JDialog dialog = shownDialog();
            final Object[] message = (Object[]) ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage();
            assertEquals("A new version 1.1 is available (this is 1.0). Get it at:", message[0]);
            dialog.dispose();
            final long first = AppContext.APP.prefs.lastUpdateCheck;
            assertTrue(first > 0);

            Files.write(new File(data, "version.txt").toPath(), "1.0\n".getBytes(StandardCharsets.UTF_8));
            Thread.sleep(5);
            AppContext.APP.updateChecker.checkForUpdate(null, true);
            assertTrue(AppContext.APP.prefs.lastUpdateCheck > first);
            assertFalse(UpdateChecker.compareVersions("1.0", "1.0") != 0);
        } finally {
            service.stop();
        }
    }

    @Test
    void checksAreDueAfterAWeekOrInAnotherMonth() {
        final Date last = new GregorianCalendar(2026, Calendar.MARCH, 30, 23, 0).getTime();
        assertFalse(UpdateChecker.isCheckDue(false, last, new GregorianCalendar(2026, Calendar.APRIL, 5, 1, 0).getTime()));
        assertTrue(UpdateChecker.isCheckDue(false, last, new GregorianCalendar(2026, Calendar.APRIL, 6, 1, 0).getTime()));
        assertFalse(UpdateChecker.isCheckDue(true, last, new GregorianCalendar(2026, Calendar.MARCH, 31, 1, 0).getTime()));
        assertTrue(UpdateChecker.isCheckDue(true, last, new GregorianCalendar(2026, Calendar.APRIL, 1, 1, 0).getTime()));
        assertTrue(UpdateChecker.isCheckDue(true, last, new GregorianCalendar(2027, Calendar.MARCH, 30, 23, 0).getTime()));
        assertTrue(UpdateChecker.compareVersions("1.10", "1.9") > 0);
        assertTrue(UpdateChecker.compareVersions("1.0", "1.0.1") < 0);
    }
}
