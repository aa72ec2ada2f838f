package com.velbenex.mapstool.download;

import javax.swing.Icon;

/**
 * Defines methods for displaying task information such as messages, errors, progress, etc.
 */
public interface TaskView {

    /**
     * Implementations receive plain text, which may begin with line separators, as in the canceled
     * message.
     */
    void showMessage(String msg);

    void showDetail(String msg);

    void showIconMessage(String msg, Icon icon);

    void showProgressMessage(String msg, Icon icon, int progress, boolean indeterminate);

    void showSuccess(String msg);

    void showSkipped(String msg);

    void showError(String msg);

    void showStatus(String msgLeft, String msgRight);

    /**
     * copyTo calls this with (true, false) before showing the first speed line.
     */
    void reset(boolean showProgress, boolean clearHistory);

}
