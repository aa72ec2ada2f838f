/*
 * Detaches a LoadCompletionWaiter from the tutorial frame's web engine load state, undoing the
 * registration PageLoader makes before starting a load.
 */
package com.velbenex.mapstool.help;

final class ListenerRemover implements Runnable {

	private LoadCompletionWaiter latch;
	private TutorialFrame owner;

	ListenerRemover(TutorialFrame owner, final LoadCompletionWaiter aLatch) {
		this.owner = owner;
		latch = aLatch;
	}

	public final void run() {
		owner.engine.getLoadWorker().stateProperty().removeListener(latch);
  }
}
