package com.velbenex.mapstool.prefs;

import java.io.File;
import java.util.LinkedList;

/**
 * Recently used files, the newest first; only the five that the preferences keep are held.
 */
public class SourceFileList extends LinkedList<File> {

    private static final long serialVersionUID = 1L;
    /** The number of slots saved in the preferences. */
    static final int MAX_SIZE = 5;

    /**
     * Adds at the front and drops the oldest entries beyond five, so the list always keeps the
     * newest five.
     */
    @Override
    public boolean add(File file) {
        addFirst(file);
        while (size() > MAX_SIZE) {
            removeLast();
        }
        return true;
    }
}
