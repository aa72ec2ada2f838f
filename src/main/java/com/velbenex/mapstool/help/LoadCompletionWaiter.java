/*
 * Lets a thread block until the web engine load it watches reaches SUCCEEDED, CANCELLED or FAILED.
 */
package com.velbenex.mapstool.help;

import com.velbenex.mapstool.tutorial.TutorialException;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;

final class LoadCompletionWaiter implements ChangeListener<Worker.State> {
  
  private static final Set<Worker.State> TERMINAL_STATES = EnumSet.of(Worker.State.SUCCEEDED, 
      Worker.State.CANCELLED, Worker.State.FAILED);

  /**
   * A count of one makes the waiter single-use: after the first terminal state awaitLoad returns
   * at once, so each load needs a new instance.
   */
  private final CountDownLatch latch = new CountDownLatch(1);

  @Override
  public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldValue,
      Worker.State newValue) {
    if (TERMINAL_STATES.contains(newValue)) {
      latch.countDown();
    }
  }

  public void awaitLoad() {
    try {
      latch.await();
    } catch (InterruptedException exc) {
      // An interrupt while waiting is rethrown as TutorialException with the original exception as
      // cause.
      throw new TutorialException(exc.getMessage(), exc);
    }
  }
}
