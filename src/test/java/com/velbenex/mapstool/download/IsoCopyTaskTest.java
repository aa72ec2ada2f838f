/*
 * Copies a scanned test image onto a card folder with IsoCopyTask. It checks the files written,
 * the log of copied paths and the extras the preferences switch on. The image is built and scanned
 * once for the class, and each copy reuses its MapInfo. The preferences are shared state in
 * AppContext, so each test sets the flags it relies on first.
 */
package com.velbenex.mapstool.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbenex.mapstool.MapsImages;
import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.help.widgets.LogOutput;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IsoCopyTaskTest {

    @TempDir
    static Path dir;
    /**
     * Scanned once in loadImage; its info feeds every copy.
     */
    private static DiscReadTask image;

    @BeforeAll
    static void loadImage() throws Exception {
        AppContext.APP.initialize();
        image = new DiscReadTask(MapsImages.build(dir.toFile(), "CD_8048", "EEU(2014)", "PL"));
        image.execute();
        image.get(30, TimeUnit.SECONDS);
    }

    private static IsoCopyTask build(File card, JTextPane pane) throws Exception {
        final IsoCopyTask task = new IsoCopyTask(card, image.info);
        // The task logs into the given pane, which the second test reads for the SKIP line.
        task.view = new LogOutput(pane);
        task.execute();
        task.get(60, TimeUnit.SECONDS);
        // An empty job run and waited for on the event thread returns only after log updates the
        // task queued there earlier have reached the pane.
        SwingUtilities.invokeAndWait(() -> { });
        return task;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    void buildWritesTheCardFolder() throws Exception {
        AppContext.APP.prefs.deleteDestination = true;
        AppContext.APP.prefs.generateFirmware = true;
        AppContext.APP.prefs.copyTestSound = true;
        final File card = new File(dir.toFile(), "card");
        final File old = new File(card, "old.txt");
        card.mkdirs();
        Files.write(old.toPath(), new byte[] {1});
        final IsoCopyTask task = build(card, new JTextPane());
        assertTrue(task.succeeded);
        // deleteDestination empties the card folder before copying, so the old file is gone.
        assertFalse(old.exists(), "the destination is cleaned");
        final String nl = System.lineSeparator();
        // hddfiles.log lists the copied disc paths, here in alphabetical order, each ending in the
        // platform separator.
        assertEquals("/cddos/CDROM.TOC" + nl + "/cddos/CONFIG/CREATE_CD" + nl + "/cddos/DATA/MAP.DAT" + nl
                + "/cddos/INFO25.PSC" + nl, read(new File(card, "MAPS/hddfiles.log")));
        // 4500 is the size MapsImages writes, so the data file arrives whole under MAPSDVD.
        assertEquals(4500, new File(card, "MAPSDVD/DATA/MAP.DAT").length());
        // The copied CREATE_CD has the version folder removed from its ZIP line, with the marker
        // comment before it.
        assertTrue(read(new File(card, "MAPSDVD/CONFIG/CREATE_CD")).contains("; Fixed by MapsTool, 1.0" + nl
                + "copy ZIP_3kb\\fea\\V10\\BMW\\A.ZIP"));
        // The firmware image for the EEU region is written under the EU name.
        assertTrue(new File(card, "EU_sd_to_hdd_fw.iso").isFile(), "EEU firmware is written under the EU name");
        assertTrue(new File(card, "test.aiff").isFile());
    }

    @Test
    void filesOfEqualSizeAreSkippedUnlessOverwriteIsOn() throws Exception {
        AppContext.APP.prefs.deleteDestination = false;
        AppContext.APP.prefs.generateFirmware = false;
        AppContext.APP.prefs.copyTestSound = false;
        AppContext.APP.prefs.replaceFiles = false;
        final File card = new File(dir.toFile(), "again");
        card.mkdirs();
        build(card, new JTextPane());
        final File data = new File(card, "MAPSDVD/DATA/MAP.DAT");
        // The copy is overwritten with the same number of x bytes, so only the contents differ and
        // a size comparison cannot tell them apart.
        final byte[] changed = new byte[(int) data.length()];
        Arrays.fill(changed, (byte) 'x');
        Files.write(data.toPath(), changed);
        final JTextPane pane = new JTextPane();
        build(card, pane);
        assertEquals('x', read(data).charAt(0));
        // The 4500-byte file shows as 4.5 kB in the log, followed by SKIP.
        assertTrue(pane.getText().contains("MAP.DAT (4.5 kB) SKIP"));
        // With replaceFiles on, equal sizes no longer skip, and the original text comes back.
        AppContext.APP.prefs.replaceFiles = true;
        build(card, new JTextPane());
        assertTrue(read(data).startsWith("map data"));
    }
}
