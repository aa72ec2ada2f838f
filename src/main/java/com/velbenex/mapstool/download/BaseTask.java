/*
 * Runs a long job on a Swing background thread and records how it ended. Subclasses supply
 * doInBackground, validate and reportsResult; the shown subclasses mark the task running, set the
 * start time and register with the listener when work begins. done() then runs on the event
 * thread. It computes the elapsed time and derives the succeeded flag from get() and validate().
 * It shows a finish or canceled message only when reportsResult is true, and it unregisters the
 * task. The byte counters are shared with subclasses that copy data and compute progress from
 * them.
 */
package com.velbenex.mapstool.download;

import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.common.AppContext;

import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public abstract class BaseTask extends SwingWorker {

    //
    // -- Logger -------------------------------------------------------------------------------------------------------
    //

    protected static final Logger LOG = Logger.getLogger(BaseTask.class.getName());

    //
    // -- data members -------------------------------------------------------------------------------------------------
    //
    public String       taskName;
    public       boolean      running;
    /**
     * Starts true and is only overwritten in done(), so it reads true while the task is still
     * working.
     */
    public boolean      succeeded = true;
    private     long      startTime;
    /**
     * Milliseconds from the start time to the call of done(); stays zero until done() runs.
     */
    public long   elapsed;
    private      long      bytesTotal;
    private       long      bytesDone;
    public TaskHandler listener;
    public TaskView    view;


    //
    // -- properties
    //

    public final void setStartTime(final long newStartTime) {
        this.startTime = newStartTime;
    }

    public final long getBytesTotal() {
        return bytesTotal;
    }

    public final void setBytesTotal(final long newTotalNumBytes) {
        this.bytesTotal = newTotalNumBytes;
    }

    public final long getBytesDone() {
        return bytesDone;
    }

    public final void setBytesDone(final long newTotalNumBytesDone) {
        this.bytesDone = newTotalNumBytesDone;
    }

    /**
     * When no handler is set, a fresh no-op handler is returned on each call, so callers never
     * need a null check.
     */
    public final TaskHandler getListener() {
        if (listener == null) {
            return new NoOpListener();
        }
        return listener;
    }

    /**
     * Same fallback as getListener: a new no-op view whenever none is set.
     */
    public final TaskView getView() {
        if (view == null) {
            return new NoOpView();
        }
        return view;
    }

    //
    // -- SwingWorker implementation -----------------------------------------------------------------------------------
    //

    @Override
    protected final void done() {
        this.running = false;
        this.elapsed = System.currentTimeMillis() - startTime;

        LOG.log(Level.CONFIG, " {0} Task done.", taskName);
        // Becomes true only if get() returns normally, the task was not cancelled and validate()
        // does not throw; every other path leaves it false.
        boolean succeeded_ = false;
        // get() rethrows a failure of doInBackground as ExecutionException, and on a cancelled
        // task it throws CancellationException, which the last catch absorbs.
        try {
            get();
            if (false == isCancelled()) {
                // The result of the validation is not used, only a failing validation throws
                validate();
                succeeded_ = true;
            }
        } catch (InterruptedException errIE) {
            LOG.log(Level.SEVERE, "Processing of " + taskName + " interrupted", errIE);
        } catch (ExecutionException errEE) {
            LOG.log(Level.SEVERE, "Error executing " + taskName, errEE);
        } catch (Exception errEE) {
            LOG.log(Level.SEVERE, "Error executing " + taskName, errEE);
        }
        succeeded = succeeded_;
        if (reportsResult()) {
            final String normal = AppContext.APP.messages.getText("Task.finish");


            if (false == succeeded_) {
                final String abnormal = AppContext.APP.messages.getText("Task.canceled");
                // The canceled text is preceded by two line separators.
                getView().showError(AppConstants.lineSeparator + AppConstants.lineSeparator + abnormal);
            } else {
                getView().showMessage(normal);
            }

        }
        // Runs on every outcome, undoing the addListener call made when the work started.
        getListener().removeListener(this);
    }

    protected abstract boolean validate();
    protected abstract boolean reportsResult();
}
