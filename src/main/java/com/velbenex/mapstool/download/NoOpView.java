/*
 * Implements TaskView by ignoring every display call, so tasks can report messages, progress and
 * errors without a window. BaseTask.getView() returns a new instance whenever no view is set,
 * which lets task code call the view without checking for null.
 */
package com.velbenex.mapstool.download;

import javax.swing.Icon;

/**
 * A <code>TaskView</code> implementation with no-op methods.
 *
 */
public final class NoOpView implements TaskView {

    /**
     * Protected, so only code in this package can create one.
     */
    protected NoOpView() {
    }

    @Override
    public final void showMessage(String msg) {
        //no_op
    }

    @Override
    public final void showDetail(String msg) {
        //no_op
    }

    @Override
    public final void showIconMessage(String msg, Icon icon) {
        //no_op
    }

    @Override
    public final void showProgressMessage(String msg, Icon icon, int progress, boolean indeterminate) {
        //no_op
    }

    @Override
    public final void showSuccess(String msg) {
        //no_op
    }

    @Override
    public final void showSkipped(String msg) {
        //no_op
    }

    @Override
    public final void showError(String msg) {
        //no_op
    }

    @Override
    public final void showStatus(String msgLeft, String msgRight) {
        //no_op
    }

    @Override
    public final void reset(boolean showProgress, boolean clearHistory) {
        //no_op
    }

}
