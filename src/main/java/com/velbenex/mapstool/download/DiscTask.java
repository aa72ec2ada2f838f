package com.velbenex.mapstool.download;

import com.velbenex.mapstool.descriptor.MapDescriptors;
import com.velbenex.mapstool.descriptor.MapInfo;

/**
 * Base for tasks that read a disc image. open and scan are hooks that do nothing unless
 * overridden.
 */
public abstract class DiscTask extends StreamDownloadTask {
    public MapInfo info;
    /**
     * The descriptor parser is shared per task from MapDescriptors.getInstance().
     */
    final MapDescriptors parser = MapDescriptors.getInstance();

    /**
     * Opens the source of the task; does nothing by default.
     */
    protected void open(Object... params) {

    }

    /**
     * Processes the given entries; does nothing by default.
     */
    protected void scan(Object... params) {

    }

}
