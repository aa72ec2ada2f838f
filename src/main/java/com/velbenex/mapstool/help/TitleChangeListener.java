/*
 * JavaFX change listener on the web engine's title property that casts each new value to a String
 * and wraps it in a WebTitleUpdater passed to TutorialLoader.runLater.
 */
package com.velbenex.mapstool.help;

import com.velbenex.mapstool.tutorial.TutorialLoader;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Puts a new page title into the tutorial window's title.
 */
final class TitleChangeListener implements ChangeListener {

	final TutorialWebViewSetup setupTask;

	TitleChangeListener(TutorialWebViewSetup aSetupTask) {
		setupTask = aSetupTask;
	}

	@Override
	public final void changed(final ObservableValue aValue, final Object aOldValue, final Object aNewValue) {
		TutorialLoader.runLater(new WebTitleUpdater(this, (String) aNewValue));
	}
}
