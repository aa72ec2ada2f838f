/*
 * Pairs a RemoteMap with a raw list of files; both fields are public and may stay null.
 */
package com.velbenex.mapstool.prefs;

import com.velbenex.mapstool.download2.RemoteMap;

import java.util.List;

public final class FileSelection {
    public RemoteMap remoteMap;
    public List files;

    public FileSelection() {}

    public FileSelection(RemoteMap remoteMap) {
        this.remoteMap = remoteMap;
    }
}
