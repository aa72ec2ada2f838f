/*
 * Checks that the log file named in AppConstants is the file the bundled logging configuration
 * writes, and that LogFormatter renders a record as one line.
 */
package com.velbenex.mapstool.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class LogFormatterTest {

    @Test
    void showLogsOpensTheFileThatLoggingWrites() throws Exception {
        final Properties logging = new Properties();
        try (InputStream in = AppUtils.findResource("logging.properties").openStream()) {
            logging.load(in);
        }
        final String pattern = logging.getProperty("java.util.logging.FileHandler.pattern");
        // The configured pattern uses %h for the user's home folder. Replacing it must give
        // exactly AppConstants.logFile.
        assertEquals(AppConstants.logFile, pattern.replace("%h", System.getProperty("user.home")));
        // FileHandler does not create missing folders, so logsDir is made before the configuration
        // is applied.
        new File(AppConstants.logsDir).mkdirs();
        try (InputStream in = AppUtils.findResource("logging.properties").openStream()) {
            LogManager.getLogManager().readConfiguration(in);
        }
        Logger.getLogger("com.velbenex.mapstool.test").info("written to the log file");
        assertTrue(new File(AppConstants.logFile).length() > 0);
    }

    @Test
    void aRecordIsOneLineWithItsLevelPaddedAndItsSource() {
        final LogRecord record = new LogRecord(Level.INFO, "Copied {0}");
        record.setParameters(new Object[] {"MAP.DAT"});
        record.setSourceClassName("com.example.Copier");
        record.setSourceMethodName("copy");
        final String line = new LogFormatter().format(record);
        // The level is padded to seven characters, INFO plus three spaces. The {0} placeholder is
        // filled from the parameters, the source class and method follow in brackets, and the line
        // ends with a space and a line break.
        assertTrue(line.matches("\\[.+\\] \\[INFO   \\]: Copied MAP\\.DAT \\[com\\.example\\.Copier copy\\] \\R"), line);
    }
}
