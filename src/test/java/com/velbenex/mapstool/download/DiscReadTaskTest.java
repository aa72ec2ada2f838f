/*
 * Builds ISO images with MapsImages, scans each with DiscReadTask, and checks the region, the file
 * list and the validation messages. The static temporary folder is shared by all tests in the
 * class. Each image is named by its CD name, and the tests use different names.
 */
package com.velbenex.mapstool.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbenex.mapstool.MapsImages;
import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.descriptor.DescriptorException;
import com.velbenex.mapstool.descriptor.Region;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiscReadTaskTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void initialize() {
        AppContext.APP.initialize();
    }

    private static DiscReadTask read(String cdName, String db) throws Exception {
        // Only the CD name and database entry vary. get waits up to 30 seconds and rethrows a
        // failed scan.
        final DiscReadTask task = new DiscReadTask(MapsImages.build(dir.toFile(), cdName, db, "DE"));
        task.execute();
        task.get(30, TimeUnit.SECONDS);
        return task;
    }

    @Test
    void theScanListsTheCorrectedNamesOfEveryFile() throws Exception {
        final DiscReadTask task = read("CD_8049", "EEU(2014)");
        assertEquals(Region.EEU, task.info.region);
        assertTrue(task.validate());
        // The image holds four files, each listed as a /cddos path ending in the line separator,
        // with the shortened name restored to CREATE_CD.
        assertEquals(4, task.info.items.size());
        assertTrue(task.info.items.contains("/cddos/CONFIG/CREATE_CD" + System.lineSeparator()));
    }

    @Test
    void validationRefusesAVersionOutsideThePatternAndMissingFields() throws Exception {
        // The scans themselves succeed; only validate throws. DVD_8048 lies outside the accepted
        // version pattern, and an unknown database name leaves the region empty.
        assertEquals("Invalid maps version: DVD_8048",
                assertThrows(DescriptorException.class, () -> read("DVD_8048", "EU(2014)").validate()).getMessage());
        assertEquals("Empty maps region",
                assertThrows(DescriptorException.class, () -> read("CD_8048", "XX(2014)").validate()).getMessage());
        // This task is never run on its missing file. Fields are set by hand to step validate
        // through its checks: with the region set, the empty CD name is reported, and with that
        // set too, the empty file list.
        final DiscReadTask task = new DiscReadTask(new File("none.iso"));
        task.info.region = Region.NA;
        assertEquals("Empty maps version", assertThrows(DescriptorException.class, task::validate).getMessage());
        task.info.cdName = "CD_1";
        assertEquals("Missing maps files", assertThrows(DescriptorException.class, task::validate).getMessage());
    }
}
