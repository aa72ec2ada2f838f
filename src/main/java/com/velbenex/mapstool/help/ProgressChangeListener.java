/*
 * Watches a progress value and, for each change, queues an update of the bar's and indicator's
 * visibility through TutorialLoader.runLater.
 */
package com.velbenex.mapstool.help;

import com.velbenex.mapstool.tutorial.TutorialLoader;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;

final class ProgressChangeListener implements ChangeListener {

	/**
	 * Package-visible so ProgressVisibilityUpdater can toggle both controls.
	 */
	final ProgressBar progressBar;
  final ProgressIndicator progressIndicator;

  ProgressChangeListener(final ProgressBar aProgressBar, final ProgressIndicator aProgressIndicator) {
  	progressBar = aProgressBar;
  	progressIndicator = aProgressIndicator;
  }

  public final void changed(final ObservableValue aValue,
      final Object aOldValue, final Object aNewValue) {
  	// The new value must be a Number; any other type throws ClassCastException here.
  	final Number progressCurrent = (Number) aNewValue;
  	// Visibility is changed through the loader's runLater.
  	TutorialLoader.runLater(new ProgressVisibilityUpdater(this, progressCurrent));
  }
}
