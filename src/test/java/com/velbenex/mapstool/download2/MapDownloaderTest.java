package com.velbenex.mapstool.download2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbenex.mapstool.StubService;
import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.descriptor.Region;
import com.velbenex.mapstool.download.FileDownloadTask;
import com.velbenex.mapstool.network.InvalidResponseException;
import com.velbenex.mapstool.prefs.FileSelection;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapDownloaderTest {

    @TempDir
    static Path dir;
    private static StubService service;

    @BeforeAll
    static void startService() throws Exception {
        AppContext.APP.initialize();
        final File data = new File(dir.toFile(), "data");
        // The data is copied so the extra folder can be added without changing stubs/data itself.
        FileUtils.copyDirectory(new File("stubs/data"), data);
        // a map without its description makes the service answer with an error result
        new File(data, "maps/AUNZ/Broken").mkdirs();
        service = new StubService(data, new File(dir.toFile(), "reports"));
    }

    @AfterAll
    static void stopService() throws Exception {
        service.stop();
    }

    @Test
    void fetchedMapFilesAreDownloadedIntoTheChosenFolder() throws Exception {
        final List<FileSelection> maps = MapDownloader.fetchMaps(Region.EU);
        assertEquals(2, maps.size());
        final FileSelection western = maps.get(1);
        assertEquals("Western Europe 2014", western.remoteMap.name);
        assertEquals(2, western.remoteMap.parts);
        // totalSize adds the sizes of the given files; the two parts come to 110.
        assertEquals(110, MapDownloader.totalSize(western.files));
        final File target = new File(dir.toFile(), "downloads");
        target.mkdirs();
        // FileDownloadTask writes each file under its name into the target, and get rethrows any
        // failure.
        final FileDownloadTask task = new FileDownloadTask(target, western.files);
        task.execute();
        task.get(30, TimeUnit.SECONDS);
        for (String name : Arrays.asList("WEU2014.PART1", "WEU2014.PART2")) {
            // Each part must match its source in the unchanged stubs data byte for byte.
            assertTrue(FileUtils.contentEquals(new File("stubs/data/maps/EU/Western Europe 2014", name),
                    new File(target, name)));
        }
    }

    @Test
    void aFileTheServiceDoesNotHaveGivesNullAndFreesItsConnection() throws Exception {
        final RemoteFile file = new RemoteFile();
        // The path is already percent-encoded, since a raw space may not appear in a URL.
        file.url = new URL("http://localhost:8765/files/EU/Alps%20Update/MISSING.TXT");
        // more requests than the pool holds connections
        for (int i = 0; i < 3; i++) {
            // A connection kept open after a null result would leave a later call in this loop
            // without one.
            assertNull(MapDownloader.downloadFile(file));
        }
    }

    @Test
    void anErrorResultOfTheServiceFailsTheFetch() {
        // The broken folder lacks its description, so the service's error names map.properties.
        // The fetch wraps that InvalidResponseException as the cause.
        final DownloadException ex = assertThrows(DownloadException.class, () -> MapDownloader.fetchMaps(Region.AUNZ));
        assertInstanceOf(InvalidResponseException.class, ex.getCause());
        assertTrue(ex.getCause().getMessage().contains("map.properties"));
    }

    @Test
    void aFileNameThatLeavesTheFolderIsRefused() throws Exception {
        final RemoteFile file = new RemoteFile();
        file.name = "../outside.txt";
        // The URL points at a file the service serves, so only the name can fail the task.
        file.url = new URL("http://localhost:8765/files/EU/Alps%20Update/ALPS.TXT");
        file.size = 46;
        final File target = new File(dir.toFile(), "refused");
        target.mkdirs();
        final FileDownloadTask task = new FileDownloadTask(target, Arrays.asList(file));
        task.execute();
        assertInstanceOf(DownloadException.class,
                assertThrows(ExecutionException.class, () -> task.get(30, TimeUnit.SECONDS)).getCause());
        // dir is the parent of the refused folder, where ../outside.txt would have landed, so the
        // file must not exist there.
        assertFalse(Files.exists(dir.resolve("outside.txt")));
    }
}
