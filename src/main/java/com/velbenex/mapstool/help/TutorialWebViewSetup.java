/*
 * Runnable for the JavaFX thread that creates a WebView and its engine, registers listeners on the
 * engine's status events, load-worker state, title and work-done properties, lays the view out
 * above a row of progress controls and a status label, then hands the engine and label to the
 * frame and sets the scene.
 */
package com.velbenex.mapstool.help;

import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

/**
 * Builds the tutorial's web view, its progress controls and status line on the JavaFX thread.
 */
final class TutorialWebViewSetup implements Runnable {

	final TutorialFrame tutorial;

	TutorialWebViewSetup(TutorialFrame aTutorial) {
		tutorial = aTutorial;
	}

	@Override
	public final void run() {
		final WebView view = new WebView();
		final WebEngine engine = view.getEngine();
		final ProgressBar progressBar = new ProgressBar();
		final ProgressIndicator progressIndicator = new ProgressIndicator();
		progressIndicator.setPrefSize(16, 16);
		final Label statusLabel = new Label(" ");
		// The bar follows the load worker's progress through a binding, so it needs no listener of
		// its own.
		progressBar.progressProperty().bind(engine.getLoadWorker().progressProperty());
		engine.setOnStatusChanged(new WebStatusListener(this));
		engine.getLoadWorker().stateProperty().addListener(new LoadFailureListener(this));
		engine.titleProperty().addListener(new TitleChangeListener(this));
		engine.getLoadWorker().workDoneProperty().addListener(new ProgressChangeListener(progressBar, progressIndicator));
		final BorderPane root = new BorderPane(view);
		root.setBottom(new HBox(5, progressIndicator, progressBar, statusLabel));
		// These frame fields are volatile, so threads other than the JavaFX thread see them once
		// they are assigned.
		tutorial.statusLabel = statusLabel;
		tutorial.engine = engine;
		tutorial.webPanel.setScene(new Scene(root));
	}
}
