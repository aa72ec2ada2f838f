package com.velbenex.mapstool.prefs;

/**
 * Recently used destination folders, the newest first, five at most.
 */
public final class DestinationDirList extends SourceFileList {

    /**
     * The newest-first order and the five-entry limit come from SourceFileList.add.
     */
    private static final long serialVersionUID = 1L;
}
