/*
 * Writes a small disc layout into a folder under the given directory, then packs that folder into
 * an ISO image beside it and returns the image. The volume name, database entry and country list
 * come from the arguments. Every other line of the text files is fixed, so the reading code sees
 * the same descriptor layout each time.
 */
package com.velbenex.mapstool;

import com.github.stephenc.javaisotools.iso9660.ISO9660RootDirectory;
import com.github.stephenc.javaisotools.iso9660.impl.CreateISO;
import com.github.stephenc.javaisotools.iso9660.impl.ISO9660Config;
import com.github.stephenc.javaisotools.iso9660.impl.ISOImageFileHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Builds small maps images for the tests: the descriptors, a CREATE_CD and a data file, written
 * into a folder and then into an ISO at interchange level 1, as the DVDs are.
 */
public final class MapsImages {

    private MapsImages() {
    }

    /**
     * The folder image-<cdName> is reused if build runs twice with the same name in one directory.
     * Files.write then truncates and rewrites the four files there. The ISO's volume ID is the CD
     * name.
     */
    public static File build(File dir, String cdName, String db, String countries) throws Exception {
        final File root = new File(dir, "image-" + cdName);
        write(new File(root, "CDROM.TOC"), "Copyright (c) 2014 Test Maps\nVOLUME: " + cdName
                + "\nCUSTOMER_VERSION: V10\nDB: " + db + "\nCUSTOMER_INFO: TEST\nSUPPLIER: MAPS\nDATE: 2014-05\nVERSION: 10.1.2.3.4\n");
        write(new File(root, "INFO25.PSC"), "HEADER\nTPD_COUNTRY\t" + countries + "\n");
        write(new File(root, "CONFIG/CREATE_CD"), "; create cd\ncopy ZIP_3kb\\fea\\V10\\BMW\\10.1.2.3.4\\A.ZIP\nend\n");
        // The nine-character text repeated 500 times makes a 4500-byte data file, the size the
        // copy tests check.
        write(new File(root, "DATA/MAP.DAT"), "map data ".repeat(500));
        final ISO9660RootDirectory rootDirectory = new ISO9660RootDirectory();
        rootDirectory.addContentsRecursively(root);
        final ISO9660Config config = new ISO9660Config();
        config.forceDotDelimiter(true);
        config.restrictDirDepthTo8(true);
        // Interchange level 1 allows only 8.3 names, so CREATE_CD is stored shortened in the
        // image. The descriptor code's path fixing has to mend that name.
        config.setInterchangeLevel(1);
        config.setVolumeID(cdName);
        final File iso = new File(dir, cdName + ".iso");
        new CreateISO(new ISOImageFileHandler(iso), rootDirectory).process(config, null, null, null);
        return iso;
    }

    private static void write(File file, String text) throws Exception {
        // Parent folders are made first so nested paths such as CONFIG/CREATE_CD can be written.
        // An already existing folder makes mkdirs return false, which is harmless here.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
