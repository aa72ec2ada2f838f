/*
 * Shows or hides the progress bar and indicator together, based on one progress value.
 */
package com.velbenex.mapstool.help;

final class ProgressVisibilityUpdater implements Runnable {

	private Number progress;
	private ProgressChangeListener owner;

	ProgressVisibilityUpdater(ProgressChangeListener aOwner, Number aProgress) {
		owner = aOwner;
		progress = aProgress;
	}

	public final void run() {
  	// Both stay visible below 100 and hide at 100 or above, e.g. 42 shows them and 100 hides them.
  	owner.progressBar.setVisible(progress.doubleValue() < 100d);
  	owner.progressIndicator.setVisible(progress.doubleValue() < 100d);
  }
}
