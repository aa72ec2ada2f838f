/*
 * Implements TaskHandler by ignoring every call and reporting no active task;
 * BaseTask.getListener() returns one whenever no listener is set.
 */
package com.velbenex.mapstool.download;

/**
 * A <code>TaskHandler</code> implementation with no-op methods.
 *
 */
public final class NoOpListener implements TaskHandler {

    protected NoOpListener() {
    }

    @Override
    public final void addListener(final BaseTask task) {
    }

    @Override
    public final void publish(Object... params) {
    }

    @Override
    public final void removeListener(final BaseTask task) {
    }

    @Override
    public final boolean isTaskActive() {
        return false;
    }

}
