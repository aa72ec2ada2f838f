package com.velbenex.mapstool.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbenex.mapstool.StubService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;

import javax.swing.JDialog;

import org.jdesktop.swingx.error.ErrorInfo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ErrorReportSendTaskTest {

    @TempDir
    Path dir;

    @Test
    void theReportButtonSendsTheErrorToTheService() throws Exception {
        AppContext.APP.initialize();
        final File reports = dir.resolve("reports").toFile();
        // The service reads from the shared stubs/data folder but stores reports in this test's
        // own temporary folder, so the listing below sees only this report.
        final StubService service = new StubService(new File("stubs/data"), reports);
        try {
            final ErrorInfo info = new ErrorInfo("Error", "SEVERE-1", "java.lang.IllegalStateException: broken", "SEVERE",
                    new IllegalStateException("broken"), Level.SEVERE, AppUtils.getSystemInfo());
            final JDialog dialog = new JDialog();
            // Showing the dialog makes it displayable, so isDisplayable turning false shows that
            // reportError disposed it.
            dialog.setVisible(true);
            new ErrorReportReporter(info, dialog).reportError(info);
            assertFalse(dialog.isDisplayable(), "the error dialog is closed");
            final File[] stored = reports.listFiles();
            // The report is expected to be stored by the time reportError returns, exactly once.
            assertEquals(1, stored.length);
            final String report = new String(Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(report.startsWith("ErrorCode: SEVERE-1\nErrorDetails: java.lang.IllegalStateException: broken\n"));
            assertTrue(report.contains("SystemInfo: {") && report.contains("\napp_name=MapsTool\n"), report);
        } finally {
            service.stop();
        }
    }
}
