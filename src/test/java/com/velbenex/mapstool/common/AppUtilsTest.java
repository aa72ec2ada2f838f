/*
 * Checks the folder, size, duration, URL and calendar helpers of AppUtils against fixed inputs.
 * The two folder tests work inside a JUnit temporary folder.
 */
package com.velbenex.mapstool.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppUtilsTest {

    /**
     * JUnit gives each test method a fresh empty folder here and removes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void cleanDirectoryEmptiesOnlyAnExistingWritableFolder() throws Exception {
        final File folder = dir.toFile();
        Files.createDirectories(dir.resolve("sub/deeper"));
        Files.write(dir.resolve("sub/a.txt"), new byte[] {1});
        // Nested folders and files go, but the folder itself stays, so its listing is then empty.
        assertTrue(AppUtils.cleanDirectory(folder));
        assertArrayEquals(new String[0], folder.list());
        // A missing path and a regular file both give false, and the file is left in place.
        assertFalse(AppUtils.cleanDirectory(new File(folder, "missing")));
        final File file = Files.write(dir.resolve("f"), new byte[] {1}).toFile();
        assertFalse(AppUtils.cleanDirectory(file));
        assertTrue(file.exists());
    }

    @Test
    void isWritableDirectoryRefusesWhatIsNoFolder() throws Exception {
        assertTrue(AppUtils.isWritableDirectory(dir.toFile()));
        // The check probes by writing a file and must delete it again, leaving the folder empty.
        assertArrayEquals(new String[0], dir.toFile().list(), "the probe file is removed");
        final File file = Files.write(dir.resolve("f"), new byte[] {1}).toFile();
        // Unlike cleanDirectory, a non-folder or null is an argument error here rather than false.
        assertThrows(IllegalArgumentException.class, () -> AppUtils.isWritableDirectory(file));
        assertThrows(IllegalArgumentException.class, () -> AppUtils.isWritableDirectory(null));
    }

    @Test
    void formatsSizesAndDurationsForTheLog() {
        // Negative sizes print as a bare 0. The units step by 1000: 1500 bytes gives 1.5 kB and
        // 4,700,000,000 gives 4.7 GB. String.format builds the expected text so the decimal
        // separator follows the default locale.
        assertEquals("0", AppUtils.formatSize(-5));
        assertEquals("999 B", AppUtils.formatSize(999));
        assertEquals(String.format("%.1f kB", 1.5), AppUtils.formatSize(1500));
        assertEquals(String.format("%.1f GB", 4.7), AppUtils.formatSize(4_700_000_000L));
        assertEquals("0 sec(s)", AppUtils.formatDuration(0));
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds. Zero parts are dropped, as the minutes
        // of 86400 + 3605 show, yet zero as a whole still prints 0 sec(s).
        assertEquals("1 hour(s), 2 min(s), 5 sec(s)", AppUtils.formatDuration(3725));
        assertEquals("1 day(s), 1 hour(s), 5 sec(s)", AppUtils.formatDuration(86400 + 3605));
    }

    @Test
    void encodesAndNormalizesUrls() throws Exception {
        // Spaces become %20 rather than +, and the question mark and ampersand are escaped.
        assertEquals("MapsTool%20SD%20Card%20Builder%201.0%20feedback%3F%26",
                AppUtils.urlEncode("MapsTool SD Card Builder 1.0 feedback?&"));
        // The raw spaces are encoded while the existing %20 and the query stay as they were, so
        // nothing is encoded twice.
        assertEquals("http://localhost:8765/files/EU/Alps%20Update/A%20B.TXT?x=1",
                AppUtils.normalizeUrl("http://localhost:8765/files/EU/Alps Update/A%20B.TXT?x=1").toString());
    }

    @Test
    void daysBetweenCountsCalendarDays() {
        // The two moments are two minutes apart but fall on different calendar days across a year
        // end, so the count is 1. Reversing the order gives -1.
        final java.util.Calendar day = new java.util.GregorianCalendar(2026, java.util.Calendar.DECEMBER, 31, 23, 59);
        final java.util.Date last = day.getTime();
        day.set(2027, java.util.Calendar.JANUARY, 1, 0, 1);
        assertEquals(1, AppUtils.daysBetween(last, day.getTime()));
        assertEquals(0, AppUtils.daysBetween(last, last));
        assertEquals(-1, AppUtils.daysBetween(day.getTime(), last));
    }
}
