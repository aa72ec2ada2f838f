package com.velbenex.mapstool.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppUtilsTest {

    @TempDir
    Path dir;

    @Test
    void cleanDirectoryEmptiesOnlyAnExistingWritableFolder() throws Exception {
        final File folder = dir.toFile();
        Files.createDirectories(dir.resolve("sub/deeper"));
        Files.write(dir.resolve("sub/a.txt"), new byte[] {1});
        assertTrue(AppUtils.cleanDirectory(folder));
        assertArrayEquals(new String[0], folder.list());
        assertFalse(AppUtils.cleanDirectory(new File(folder, "missing")));
        final File file = Files.write(dir.resolve("f"), new byte[] {1}).toFile();
        assertFalse(AppUtils.cleanDirectory(file));
        assertTrue(file.exists());
    }

    @Test
    void isWritableDirectoryRefusesWhatIsNoFolder() throws Exception {
        assertTrue(AppUtils.isWritableDirectory(dir.toFile()));
        assertArrayEquals(new String[0], dir.toFile().list(), "the probe file is removed");
        final File file = Files.write(dir.resolve("f"), new byte[] {1}).toFile();
        assertThrows(IllegalArgumentException.class, () -> AppUtils.isWritableDirectory(file));
        assertThrows(IllegalArgumentException.class, () -> AppUtils.isWritableDirectory(null));
    }
}
