package com.velbenex.mapstool.help;

import com.velbenex.mapstool.tutorial.TutorialLoader;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;

/**
 * Reports a failed tutorial page load to the user.
 */
final class LoadFailureListener implements ChangeListener {

	final TutorialWebViewSetup owner;

	LoadFailureListener(TutorialWebViewSetup aOwner) {
		owner = aOwner;
	}

	@Override
	public final void changed(final ObservableValue aArg0,
      final Object aArg1, final Object aArg2) {
		// Registered on the load state, which turns FAILED after the error is set: the error is
		// read from the worker and may be null.
		final Throwable t = owner.tutorial.engine.getLoadWorker().getException();
		// Only the FAILED state leads to a report; other changes are ignored.
		if (owner.tutorial.engine.getLoadWorker().getState() == Worker.State.FAILED) {
			TutorialLoader.runLater(new LoadFailureNotifier(this, t));
		}
	}
}
