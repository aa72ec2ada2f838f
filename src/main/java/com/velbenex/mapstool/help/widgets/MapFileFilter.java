package com.velbenex.mapstool.help.widgets;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets the source chooser show folders and maps images (*.iso).
 */
public final class MapFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        // Folders pass so the user can browse into them; the extension is matched in any letter
        // case, so MAP.ISO passes too.
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".iso");
    }

    @Override
    public String getDescription() {
        return "*.iso";
    }
}
